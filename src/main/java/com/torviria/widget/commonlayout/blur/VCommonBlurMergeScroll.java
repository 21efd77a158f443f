/*
 * Keeps the top and bottom blur masks of a common layout in step with a scrolling view. bind
 * stores the top, bottom and bar views, picks a scroll calculator for the scroll view and attaches
 * scroll and layout listeners. Scroll callbacks come from nest parents, a VSmartRefreshLayout, a
 * RecyclerView, a ListView, a ScrollView or the app bar, and each one ends in the calculator's
 * calculateBlur or calculateTransBlur with the current paddings and views. Inner layout listeners
 * record old and new bounds, turn height changes into scroll view and fast scroller padding, then
 * reapply the blur. The calculator and the smart refresh multi listener are cached as tags on the
 * scroll view, and most methods read layoutCoordinator, which only bind sets.
 */
package com.torviria.widget.commonlayout.blur;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import anchor.AnchorFlagUtilsHolder;

import calculator.HeaderCallback;
import calculator.HeaderScrollListener;
import calculator.ListViewScrollCalculator;
import calculator.NestedScrollViewScrollCalculator;
import calculator.RecyclerViewScrollCalculator;
import calculator.ScrollViewScrollCalculator;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.commonlayout.R;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.smartrefresh.VSmartRefreshLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.resources.OverscrollListener;
import com.evmerel.widget.common.view.NestedScrollLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import app.layout.CommonLayoutUtils;

import nestedscroll.NestedScrollListener;

import refresh.SmartRefreshMultiListener;

import rom.RomColorUtils;

import scroll.NestedListenerHost;
import scroll.ScrollCalculatorProvider;

// 合并模糊和滚动监听封装
public class VCommonBlurMergeScroll<PNestScrollView extends View, PScrollView extends View> extends RecyclerView.OnScrollListener implements NestedScrollListener, ViewTreeObserver.OnScrollChangedListener, AbsListView.OnScrollListener, VAppBarLayout.OnAppBarStateListener{
    /**
     * The heights of the top and bottom views set the blur padding. The height of a bar view is
     * added to its partner's only when that bar's anchor flag is enabled.
     */
    private View topView;
    private View bottomView;
    private View topBarView;
    private View bottomBarView;
    /**
     * Read from the coordinator on each bind. Cleared first so the smart listener never keeps the
     * value from an earlier bind.
     */
    private OverscrollListener overscrollListener;
    private HeaderCallback blurConfig;// 蒙层配置接口
    /**
     * The parent of the scroll view. Its type decides in setScrollListener how scroll events reach
     * this object, and resetTargetScrollListener uses the same choice to detach them.
     */
    private PNestScrollView targetNestScroll;
    /**
     * The scrolling view that receives the padding and is passed to every calculateBlur call.
     */
    private PScrollView targetScrollView;

    /**
     * Created lazily by the update helpers and kept across binds. Their rects stay null until the
     * first layout or setViewBounds.
     */
    private TopBlurLayoutListener topListener;// topview的蒙层监听
    private BottomBlurLayoutListener bottomListener;// bottomview的蒙层监听
    private TopBlurLayoutListener topBarListener;
    private BottomBlurLayoutListener bottomBarListener;
    /**
     * Watches the scroll view's own layout. removeScrollLayoutListener resets its state on each
     * bind.
     */
    private SearchScrollLayoutListener scrollListener;// targetScrollView的布局监听

    /**
     * Set by bindScrollCalculator and cached as a tag on the scroll view. It stays null until a
     * non-null scroll view is bound, unless a provider returns null.
     */
    private HeaderScrollListener<PScrollView> scrollCalculator;
    private VCommonLayoutCoordinator layoutCoordinator;
    /**
     * The last translation passed to onScrollOffsetChanged. getTransContent reads it only when the
     * nest parent is not a VSmartRefreshLayout.
     */
    private float transContentY = 0;

    /**
     * Returns 0 for a null or GONE view, otherwise the given height. An INVISIBLE view still
     * counts. Example: a GONE bottom view with 120 gives 0.
     */
    public static int heightIfVisible(View view, int originalHeight)
    {
        return (view == null || view.getVisibility() == View.GONE) ? 0 : originalHeight;
    }

    /**
     * Gives 0 before a calculator is bound, so padding merges done that early use no scroll
     * offset.
     */
    private int getScrollOffset()
    {
        return scrollCalculator == null ? 0 : this.scrollCalculator.getScrollOffset();
    }

    // smart首次替换targetNestScroll 滚动监听
    private SmartRefreshMultiListener<PScrollView> getSmartRefreshListener() {
        // step.1 从缓存获取
        int tagKey = R.id.orginui_vcommonlayout_targetscrollview_vsamrtrefreshmultilistener;
        // The listener is kept as a tag on the scroll view, so later binds and getTransContent
        // reuse the same instance.
        Object tag = VViewUtils.getTag(targetScrollView, tagKey, null);
        SmartRefreshMultiListener multiListener = null;
        if (tag instanceof SmartRefreshMultiListener) {
            multiListener = (SmartRefreshMultiListener) tag;
        }
        // step.2 这里首次表示，需要新建一个
        if (multiListener == null) {
            // Captures the calculator, config and blur views that are current when it is created.
            // Nothing here updates them when a later bind finds this instance in the tag.
            multiListener = new SmartRefreshMultiListener(this,scrollCalculator,blurConfig, this.getTopBlurView(), this.getBottomBlurView(), (View) targetScrollView ,targetNestScroll);
            VViewUtils.setTag(targetScrollView, tagKey,multiListener);
        }
        return multiListener;
    }

    /**
     * Returns true when the bound calculator differs from the current one. A calculator already
     * tagged on the view wins. Otherwise a ScrollCalculatorProvider supplies one, then the view's
     * type picks a new one, and any other type throws IllegalArgumentException. A null view
     * returns false and keeps the old calculator.
     */
    private boolean bindScrollCalculator(PScrollView scrollView) {
        if(scrollView == null) {
            return false;
        }
        boolean hasChanged = false;
        int tagkey_scrollview_calculator = R.id.tagkey_scrollview_calculator;
        Object tagValue = VViewUtils.getTag(scrollView,tagkey_scrollview_calculator);
        if(tagValue instanceof HeaderScrollListener) {
            // Compared with equals. Example: bind view A, then view B, then A again, and the third
            // bind returns true because A's tagged calculator differs from B's.
            hasChanged = !tagValue.equals(this.scrollCalculator);
            this.scrollCalculator = (HeaderScrollListener<PScrollView>) tagValue;
            return hasChanged;
        }
        // The provider check comes before the type checks, so a RecyclerView subclass that is a
        // provider uses its own calculator.
        if (scrollView instanceof ScrollCalculatorProvider) {
            ScrollCalculatorProvider easyView = (ScrollCalculatorProvider)scrollView;
            this.scrollCalculator = (HeaderScrollListener<PScrollView>)easyView.getScrollCalculator();
        }
        else if (scrollView instanceof RecyclerView) {
            this.scrollCalculator = (HeaderScrollListener<PScrollView>)new RecyclerViewScrollCalculator();
        } else if (scrollView instanceof ListView) {
            this.scrollCalculator = (HeaderScrollListener<PScrollView>)new ListViewScrollCalculator();
        } else if (scrollView instanceof ScrollView) {
            this.scrollCalculator = (HeaderScrollListener<PScrollView>)new ScrollViewScrollCalculator();
        } else if (scrollView instanceof NestedScrollView) {
            this.scrollCalculator = (HeaderScrollListener<PScrollView>)new NestedScrollViewScrollCalculator();
        } else {
            throw new IllegalArgumentException("not support ScrollView = " + scrollView);
        }
        // Tagging the view makes the next bind of the same view take the early return above.
        VViewUtils.setTag(scrollView, tagkey_scrollview_calculator, this.scrollCalculator);
        hasChanged = true;
        // A provider can return null. hasChanged is still true, but applyBlur and updateScrollBlur
        // then skip their work.
        if(this.scrollCalculator != null) {
            this.scrollCalculator.setInitialized(true);
        }
        return hasChanged;
    }

    /**
     * Detaches the listeners from the previously bound targets. bind calls it before overwriting
     * the fields, so it acts on the old views, using the same type order as setScrollListener.
     */
    private void resetTargetScrollListener() {
        if(targetNestScroll == null) {
            VLogUtils.w("VCommonBlurMergeScroll", "target_resetScrollListener: mTargetNestScroll is null");
            return;
        }
        if(targetNestScroll instanceof NestedListenerHost) {
            ((NestedListenerHost)targetNestScroll).setNestedListener(null);
        } else if(targetNestScroll instanceof NestedScrollRefreshLoadMoreLayout) {
            ((NestedScrollRefreshLoadMoreLayout)targetNestScroll).setNestedListener(null);
        } else if(this.targetNestScroll instanceof NestedScrollLayout) {
                ((NestedScrollLayout)targetNestScroll).setNestedListener(null);
        } else if(targetNestScroll instanceof VSmartRefreshLayout) {
            // The cached smart listener is switched off and its overscroll listener cleared
            // instead of being detached. setScrollListener switches it back on when the view is
            // bound again.
            SmartRefreshMultiListener<PScrollView> multiListener = getSmartRefreshListener();
            multiListener.setEnabled(false);
            multiListener.setOverscrollListener(null);
            ((VSmartRefreshLayout)targetNestScroll).addMultiListener(multiListener);
            if(targetScrollView != null) {
                targetScrollView.setOnScrollChangeListener(null);
            }
        } else {
            if(targetScrollView instanceof ListView) {
                ((android.widget.ListView)targetScrollView).setOnScrollListener(null);
            } else if(targetScrollView instanceof RecyclerView) {
                ((RecyclerView)targetScrollView).removeOnScrollListener(this);
            } else if(targetScrollView instanceof android.widget.ScrollView) {
                targetScrollView.setOnScrollChangeListener(null);
            } else {
                VLogUtils.w("VCommonBlurMergeScroll", "target_resetScrollListener: ");
            }
        }
    }

    /**
     * Resetting blurApplied and lastState makes the next updateScrollBlur apply the blur once more
     * and restarts the item count from 0.
     */
    private void removeScrollLayoutListener() {
        if(targetScrollView != null && scrollListener != null) {
            targetScrollView.removeOnLayoutChangeListener(scrollListener);
            scrollListener.blurApplied = false;
            scrollListener.lastState = 0;
        }
    }

    /**
     * Acts only when a listener exists and the bottom bar is being replaced. It removes the
     * listener from the old bar and re-seeds its rects from the new bar's measured size. A null
     * new bar gives empty rects. updateBottomBarBlur attaches the same listener again.
     */
    private void updateBottomBarListener(View bottomBar) {
        if(bottomBarView == null || bottomBarListener == null) {
            return;
        }
        if(bottomBarView == bottomBar) {
            return;
        }
        bottomBarView.removeOnLayoutChangeListener(bottomBarListener);
        bottomBarListener.setViewBounds(bottomBar);
    }

    /**
     * The same as updateBottomBarListener, but the rects are seeded from the new bar's layout
     * bounds.
     */
    private void updateTopBarListener(View topBar) {
        if(topBarView == null || topBarListener == null) {
            return;
        }
        if(topBarView == topBar) {
            return;
        }
        topBarView.removeOnLayoutChangeListener(topBarListener);
        topBarListener.setViewBounds(topBar);
    }

    /**
     * App bar offset changes are forwarded only when layoutCoordinator.isBlurRefreshByAppBarOffset() is true. The listener
     * is chosen by the type of targetNestScroll first; only when none of those types match does
     * the type of targetScrollView decide.
     */
    private void setScrollListener() {
        if(layoutCoordinator.isBlurRefreshByAppBarOffset()) {
            if(layoutCoordinator.getAppBarLayout() != null) {
                layoutCoordinator.getAppBarLayout().addOnAppBarStateListener(this);
            }
        }
        if(this.targetNestScroll instanceof NestedListenerHost) {
            ((NestedListenerHost)this.targetNestScroll).setNestedListener(this);
        } else if(this.targetNestScroll instanceof NestedScrollRefreshLoadMoreLayout) {
            ((NestedScrollRefreshLoadMoreLayout)this.targetNestScroll).setNestedListener(this);
        } else if(this.targetNestScroll instanceof NestedScrollLayout) {
            NestedScrollLayout nestedScrollLayout = (NestedScrollLayout)this.targetNestScroll;
            nestedScrollLayout.setNestedListener(this);
        } else if(this.targetNestScroll instanceof VSmartRefreshLayout) {
            // nest: smart
            SmartRefreshMultiListener<PScrollView> multiListener = getSmartRefreshListener();
            multiListener.setOverscrollListener(overscrollListener);
            multiListener.setEnabled(true);
            VSmartRefreshLayout refreshLayout = (VSmartRefreshLayout) this.targetNestScroll;
            refreshLayout.addMultiListener(multiListener);
            // 监听 targetScrollView(common scroll) nest_smartlayout
            if(targetScrollView != null) {
                // Under a smart refresh layout, plain scroll changes of the inner view are routed
                // through onNestedScroll, so they share its logging and blur path.
                targetScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        VCommonBlurMergeScroll.this.onNestedScroll(view, scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                });
            }
        } else {
            if(targetScrollView instanceof ListView) {
                ((android.widget.ListView)targetScrollView).setOnScrollListener(this);
            } else if(targetScrollView instanceof RecyclerView) {
                ((RecyclerView)targetScrollView).addOnScrollListener(this);
            } else if(targetScrollView instanceof android.widget.ScrollView) {
                // View holds a single scroll change listener, so this replaces any one already set
                // on the ScrollView.
                targetScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        scrollCalculator.calculateBlur(targetScrollView, getBlurPaddingTop(), getBlurPaddingBottom(), getTopBlurView(), getBottomBlurView(), blurConfig);
                    }
                });
            } else {
                VLogUtils.w("VCommonBlurMergeScroll", "setScrollListener: not support " + targetScrollView);
            }
        }
    }

    /**
     * Runs only for a title bar layout with a bottom bar whose anchor flag is enabled. Unlike
     * updateBottomBlur, it attaches an existing listener again, which updateBottomBarListener may
     * have removed from a replaced bar.
     */
    private void updateBottomBarBlur(boolean force) {
        if (! CommonLayoutUtils.isTitleBarLayout(layoutCoordinator)) {
            return;
        }
        if (bottomBarView == null) {
            return;
        }
        if (! AnchorFlagUtilsHolder.isEnabled(getBottomBarAnchorTopFlag())) {
            return;
        }
        // A forced call re-seeds the rects from the bar's measured size and reapplies the padding
        // at once, without attaching again.
        if (force && bottomBarListener != null) {
            bottomBarListener.setViewBounds(bottomBarView);
            bottomBarListener.applyBottomBlur(bottomBarView);
            return;
        }
        if (bottomBarListener == null) {
            bottomBarListener = new BottomBlurLayoutListener();
        }
        bottomBarView.addOnLayoutChangeListener(bottomBarListener);
        // A bar that is not measured yet is handled by its first onLayoutChange instead.
        if (bottomBarView.getMeasuredHeight() > 0) {
            bottomBarListener.applyBottomBlur(bottomBarView);
        }
    }

    /**
     * The listener is created and attached only once. Later calls return early unless they are
     * forced, and a forced call reapplies the padding with the rects from the last layout.
     */
    private void updateBottomBlur(boolean force) {
        if (! CommonLayoutUtils.isTitleBarLayout(layoutCoordinator)) {
            return;
        }
        if (bottomView == null) {
            return;
        }
        if (force && bottomListener != null) {
            bottomListener.applyBottomBlur(bottomView);
            return;
        }
        if (bottomListener != null) {
            return;
        }
        bottomListener = new BottomBlurLayoutListener();
        bottomView.addOnLayoutChangeListener(bottomListener);
        if (bottomView.getMeasuredHeight() > 0) {
            bottomListener.applyBottomBlur(bottomView);
        }
    }

    /**
     * Mirrors updateBottomBarBlur for the top bar, gated by the top bar's anchor flag.
     */
    private void updateTopBarBlur(boolean force) {
        if (! CommonLayoutUtils.isTitleBarLayout(layoutCoordinator)) {
            return;
        }
        if (topBarView == null) {
            return;
        }
        if (! AnchorFlagUtilsHolder.isEnabled(getTopBarAnchorBottomFlag())) {
            return;
        }
        if (force && topBarListener != null) {
            topBarListener.setViewBounds(topBarView);
            topBarListener.applyTopBlur(topBarView);
            return;
        }
        if (topBarListener == null) {
            topBarListener = new TopBlurLayoutListener();
        }
        topBarView.addOnLayoutChangeListener(topBarListener);
        if (topBarView.getMeasuredHeight() > 0) {
            topBarListener.applyTopBlur(topBarView);
        }
    }

    /**
     * Mirrors updateBottomBlur for the top view. After the first call, only a forced call does
     * anything.
     */
    private void updateTopBlur(boolean force) {
        if (! CommonLayoutUtils.isTitleBarLayout(layoutCoordinator)) {
            return;
        }
        if (topView == null) {
            return;
        }
        if (force && topListener != null) {
            topListener.applyTopBlur(topView);
            return;
        }
        if (topListener != null) {
            return;
        }
        topListener = new TopBlurLayoutListener();
        topView.addOnLayoutChangeListener(topListener);
        if (topView.getMeasuredHeight() > 0) {
            topListener.applyTopBlur(topView);
        }
    }

    /**
     * Proceeds when the title add-more type is 1 or a search view exists, and casts that view to
     * VSearchView. applyTopBlur calls it on each top padding update.
     */
    private void updateSearchView() {
        if (layoutCoordinator.getTitleAddMoreViewType() != 1 && layoutCoordinator.getSearchView() == null) {
            return;
        }
        VSearchView searchView = (VSearchView) layoutCoordinator.getSearchView();
        VToolbar toolbar = layoutCoordinator.getVToolbar();
        if (searchView == null || toolbar == null) {
            return;
        }
        // The search layout is bound to the target top bar when it is a VAppBarLayout, otherwise
        // to the toolbar.
        View topBar = layoutCoordinator.getTargetTopBarView();
        if(!(topBar instanceof VAppBarLayout)) {
            topBar = toolbar;
        }
        searchView.bindSearchLayout(topBar, layoutCoordinator, layoutCoordinator.getTargetNestScroll(), layoutCoordinator.getTargetTopBarView(), layoutCoordinator.getTitleAddMoreSearchViewResultScrollViewWindowBgColorResId());
    }

    /**
     * Receives bind's needUpdate, so it also runs on non-smart binds whose calculator is
     * unchanged. It needs a calculator and a scroll view.
     */
    private void updateScrollBlur(boolean calculatorChanged) {
        /**
         * update recycle blur
         * 高度变化时需要更新蒙层
         */
        if(!calculatorChanged || scrollCalculator == null || targetScrollView == null) {
            return;
        }
        if (scrollListener == null) {
            scrollListener = new SearchScrollLayoutListener();
        }
        targetScrollView.addOnLayoutChangeListener(scrollListener);
        // A view that already has a height refreshes the bottom alpha and applies the blur once
        // through markBlurApplied. An unlaid view gets the blur now, and its layout listener
        // handles the first real layout.
        if(targetScrollView.getHeight() > 0) {
            scrollListener.updateRefreshBottomAlpha();
            scrollListener.markBlurApplied();
        } else {
            applyBlur();
        }
    }

    /**
     * Tracks the bounds of the top view or the top bar and turns height changes into top padding
     * for the scroll view and its fast scroller.
     */
    private class TopBlurLayoutListener implements View.OnLayoutChangeListener {
        private Rect lastRect = null;
        private Rect currentRect = null;

        /**
         * Seeds both rects with the view's layout bounds, so the next onLayoutChange compares
         * against them. A null view gives empty rects of height 0.
         */
        public void setViewBounds(View view) {
            if (view == null) {
                lastRect = new Rect();
                currentRect = new Rect();
            } else {
                lastRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                currentRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            }
        }

        /**
         * The padding is this view's height, plus the partner's height when the anchor flag is
         * enabled, plus the clamped top blur padding. Example: top view 100, top bar 48 with the
         * flag on and blur padding 12 give 160.
         */
        private void applyTopBlur(View targetView) {
            int anchorFlag = getTopBarAnchorBottomFlag();
            if (targetView == topBarView && ! AnchorFlagUtilsHolder.isEnabled(anchorFlag)) {
                return;
            }
            if (! layoutCoordinator.isRefreshTopViewBlurAlpha()) {
                return;
            }
            // Before any layout, the measured height stands in for the rect.
            int focusedHeight = currentRect == null ? targetView.getMeasuredHeight() : currentRect.height();
            // An invisible view contributes 0, but the partner's height is still added below.
            if (! VViewUtils.isVisibility(targetView)) {
                // 不可见
                focusedHeight = 0;
            }
            if (AnchorFlagUtilsHolder.isEnabled(anchorFlag)) {
                if (targetView == topView) {
                    int[] widthHeight = VViewUtils.getViewWidthHeight(topBarView);
                    focusedHeight += widthHeight[1];
                } else if (targetView == topBarView) {
                    int[] widthHeight = VViewUtils.getViewWidthHeight(topView);
                    focusedHeight += widthHeight[1];
                }
            }
            // Stops only when there is nothing to show and no layout was recorded. After a layout,
            // a height of 0 still sets the padding to the blur padding alone.
            if (focusedHeight <= 0 && currentRect == null) {
                return;
            }
            int padding = focusedHeight + getBlurPaddingTop();
            // The padding is also stored as a tag on the coordinator unless padding goes through
            // item decoration.
            if (! layoutCoordinator.isBlurPaddingByItemDecoration()) {
                VViewUtils.setTag(layoutCoordinator, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_blurtop_rom14_0, padding);
            }
            updateSearchView();
            // true marks the top side. The calculator's scroll offset is passed so the merge can
            // account for the current position.
            CommonLayoutUtils.mergeScrollViewPadding(layoutCoordinator, targetScrollView, padding, true, getScrollOffset());
            CommonLayoutUtils.updateFastScrollerPadding(targetScrollView, new Rect(0, 0, 0, padding), null);
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // A bar whose anchor flag is off is ignored, the same as in applyTopBlur.
            if (view == topBarView && ! AnchorFlagUtilsHolder.isEnabled(getTopBarAnchorBottomFlag())) {
                return;
            }
            // After the first layout the rects are reused. The change is dropped when SizeComparison.isSameSize
            // accepts the new and old heights with layoutCoordinator.getHeightTolerance().
            if (lastRect != null && currentRect != null) {
                lastRect.set(oldLeft, oldTop, oldRight, oldBottom);
                currentRect.set(left, top, right, bottom);
                if (com.torviria.widget.vcoordinatorlayout.SizeComparison.isSameSize(currentRect.height(), lastRect.height(), layoutCoordinator.getHeightTolerance())) {
                    return;
                }
            } else {
                lastRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                currentRect = new Rect(left, top, right, bottom);
            }
            // Reached on the first layout and on a height change beyond the tolerance. Only
            // heights are compared, so other bound changes alone do not count.
            applyTopBlur(view);
            applyBlur();
        }
    }

    /**
     * Follows the same pattern as the top listener for the bottom view and the bottom bar. It also
     * lifts the bottom bar above the bottom view through its bottom margin.
     */
    private class BottomBlurLayoutListener implements View.OnLayoutChangeListener {
        private Rect lastRect = null;
        private Rect currentRect = null;

        /**
         * Unlike the top listener, it uses the measured size at origin 0,0 and reuses existing
         * rects. Callers need only the height.
         */
        public void setViewBounds(View view) {
            if (view == null) {
                lastRect = new Rect();
                currentRect = new Rect();
            } else {
                if (lastRect == null || currentRect == null) {
                    lastRect = new Rect();
                    currentRect = new Rect();
                }
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                lastRect.set(0, 0, width, height);
                currentRect.set(0, 0, width, height);
            }
        }

        private void applyBottomBlur(View targetView) {
            // Before a layout this falls back to bottomView's measured height, whichever view is
            // the target.
            int focusedH = currentRect == null ? bottomView.getMeasuredHeight() : currentRect.height();
            int anchorFlag = getBottomBarAnchorTopFlag();
            if (targetView == bottomBarView) {
                if (! AnchorFlagUtilsHolder.isEnabled(anchorFlag)) {
                    return;
                }
            } else if(targetView == bottomView) {
                // When the bottom view lays out, a bottom bar inside a CoordinatorLayout gets a
                // bottom margin equal to that height. This happens before the alpha check, so the
                // margin follows even when blur refresh is off.
                if (bottomBarView != null && bottomBarView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    VViewUtils.setMarginBottom(bottomBarView, focusedH);
                }
            }
            if (! layoutCoordinator.isRefreshBottomViewBlurAlpha()) {
                return;
            }
            if (AnchorFlagUtilsHolder.isEnabled(anchorFlag)) {
                if (targetView == bottomView) {
                    int[] widthHeight = VViewUtils.getViewWidthHeight(bottomBarView);
                    focusedH += widthHeight[1];
                } else if (targetView == bottomBarView) {
                    int[] widthHeight = VViewUtils.getViewWidthHeight(bottomView);
                    focusedH += widthHeight[1];
                }
            }
            // Only a negative height with no recorded layout stops here. A height of 0 still
            // produces padding.
            if (focusedH < 0 && currentRect == null) {
                return;
            }
            // Uses the raw configured bottom padding. Example: bottom 80, bar 56 with the flag on
            // and padding 20 give 156. If bottomView is GONE, the next line makes it 0, even when
            // the bar is the target.
            int paddingBottom = focusedH + layoutCoordinator.getVscrollBlurPaddingBottom();
            paddingBottom = heightIfVisible(bottomView, paddingBottom);
            if (! layoutCoordinator.isBlurPaddingByItemDecoration()) {
                VViewUtils.setTag(layoutCoordinator, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_blurbottom_rom14_0, paddingBottom);
            }
            CommonLayoutUtils.mergeScrollViewPadding(layoutCoordinator, targetScrollView, paddingBottom, false, getScrollOffset());
            // 补充fast-scroller padding
            CommonLayoutUtils.updateFastScrollerPadding(targetScrollView, null, new Rect(0, 0, 0, paddingBottom));
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // A bottom bar whose anchor flag is off is ignored, the same as in applyBottomBlur.
            if (view == bottomBarView && ! AnchorFlagUtilsHolder.isEnabled(getBottomBarAnchorTopFlag())) {
                return;
            }
            if (lastRect != null && currentRect != null) {
                lastRect.set(oldLeft, oldTop, oldRight, oldBottom);
                currentRect.set(left, top, right, bottom);
                if (com.torviria.widget.vcoordinatorlayout.SizeComparison.isSameSize(currentRect.height(), lastRect.height(), layoutCoordinator.getHeightTolerance())) {
                    return;
                }
            } else {
                lastRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                currentRect = new Rect(left, top, right, bottom);
            }
            // Padding is applied first, then the blur, on the first layout and on height changes
            // beyond the tolerance.
            applyBottomBlur(view);
            applyBlur();
        }
    }

    /**
     * lastState holds the item count that CommonLayoutUtils.getItemCount gave at the last layout.
     * blurApplied limits markBlurApplied to one blur per bind.
     */
    private class SearchScrollLayoutListener implements View.OnLayoutChangeListener {
        private Rect lastRect = null;
        private Rect currentRect = null;
        private boolean blurApplied = false;
        private int lastState = 0;

        /**
         * Acts only for the search result scroll view, and not while the search is in search mode
         * without its list mask.
         */
        private void updateRefreshBottomAlpha() {
            if (targetScrollView != layoutCoordinator.getTitleAddMoreSearchViewResultScrollView()) {
                return;
            }
            if(layoutCoordinator.isSearchViewInSearchMode() && ! layoutCoordinator.isSearchListMaskShown()) {
                return;
            }
            // With items, bottom alpha refresh is turned on. With none, it is turned on only long
            // enough to set blur alpha 1, then turned off.
            if (lastState > 0) {
                // 非空白态默认alpha
                layoutCoordinator.setRefreshBottomViewBlurAlpha(true);
            } else {
                // 空白态 临时模糊
                layoutCoordinator.setRefreshBottomViewBlurAlpha(true);
                blurConfig.setBlurAlpha(1);
                layoutCoordinator.setRefreshBottomViewBlurAlpha(false);
            }
        }

        private void markBlurApplied() {
            if (blurApplied) {
                return;
            }
            blurApplied = true;
            applyBlur();
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The previous count is read into a local before the field is overwritten, so
            // stateChanged compares the old and new counts.
            int lastState = this.lastState;
            int state = CommonLayoutUtils.getItemCount(view);
            this.lastState = state;
            updateRefreshBottomAlpha();
            boolean stateChanged = lastState != state;
            // The first layout only records the rects, then reaches the height check below.
            if (lastRect == null || currentRect == null) {
                lastRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                currentRect = new Rect(left, top, right, bottom);
            } else {
                lastRect.set(oldLeft, oldTop, oldRight, oldBottom);
                currentRect.set(left, top, right, bottom);
                // A layout with the same height still reapplies the blur, since the content may
                // change without resizing, and stops there.
                if (com.torviria.widget.vcoordinatorlayout.SizeComparison.isSameSize(currentRect.height(), lastRect.height(), layoutCoordinator.getHeightTolerance())) {
                    if (stateChanged) {
                        applyBlur();
                    } else {
                        applyBlur();
                    }
                    return;
                }
            }
            // A view with zero height skips the blur.
            if (currentRect.height() <= 0) {
                return;
            }
            applyBlur();
        }
    }

    /**
     * Checks AnchorFlagUtilsHolder.isSet, while the padding code checks isEnabled. The flag
     * therefore decides separately which view masks the blur and whether its height is added.
     */
    public View getBottomBlurView() {
        if (this.bottomBarView != null && AnchorFlagUtilsHolder.isSet(this.getBottomBarAnchorTopFlag())) {
            return this.bottomBarView;
        }
        return this.bottomView;
    }

    /**
     * Returns the top bar when it exists and its anchor flag is set, otherwise the top view.
     */
    public View getTopBlurView() {
        if (this.topBarView != null && AnchorFlagUtilsHolder.isSet(this.getTopBarAnchorBottomFlag())) {
            return this.topBarView;
        }
        return this.topView;
    }

    /**
     * Under a VSmartRefreshLayout the translation comes from the cached multi listener. Otherwise
     * it is the last value passed to onScrollOffsetChanged.
     */
    public float getTransContent() {
        if(targetNestScroll instanceof VSmartRefreshLayout) {
            SmartRefreshMultiListener<PScrollView> smartRefreshListener = this.getSmartRefreshListener();
            return smartRefreshListener.getTransContent();
        }
        return transContentY;
    }

    /**
     * Negative configured values clamp to 0, so -8 gives 0. applyBottomBlur and
     * updateScrollViewBlurPadding add the raw value instead.
     */
    public int getBlurPaddingBottom() {
        return Math.max(layoutCoordinator.getVscrollBlurPaddingBottom(), 0);
    }

    public int getBlurPaddingTop() {
        return Math.max(layoutCoordinator.getVscrollBlurPaddingTop(), 0);
    }

    public int getBottomBarAnchorTopFlag() {
        return layoutCoordinator.getTargetBottomBarAnchorTopViewFlag();
    }

    public int getTopBarAnchorBottomFlag() {
        return layoutCoordinator.getTargetTopBarAnchorBottomViewFlag();
    }

    /**
     * The common entry for the layout listeners and bind. It does nothing until a calculator
     * exists. The blur views are chosen on each call, so an anchor flag change takes effect at the
     * next call.
     */
    public void applyBlur() {
        if(this.scrollCalculator == null) {
            return;
        }
        this.scrollCalculator.calculateBlur(this.targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), this.blurConfig);
    }

    /**
     * Rebuilds padding from the rects the layout listeners recorded, without measuring again. Each
     * side is handled only once its listener has seen a layout. The fast scroller is always
     * updated; the scroll view only when SizeComparison.isSameSize rejects the old and new values.
     */
    public void updateScrollViewBlurPadding(VCommonLayoutCoordinator layoutCoordinator, View childView, View scrollView) {
        if (topListener != null && topListener.currentRect != null) {
            int topHeight = topListener.currentRect.height();
            // Example: top rect 100, top bar rect 48 with the flag enabled and padding 12 give
            // 160. A GONE top view gives 0. The parameter coordinator supplies flags and paddings,
            // and the tolerance comes from the bound field.
            if (topBarView != null && topBarListener != null && topBarListener.currentRect != null && AnchorFlagUtilsHolder.isEnabled(layoutCoordinator.getTargetTopBarAnchorBottomViewFlag())) {
                topHeight += topBarListener.currentRect.height();
            }
            topHeight = topHeight + layoutCoordinator.getVscrollBlurPaddingTop();
            topHeight = heightIfVisible(topView, topHeight);
            Rect topRect = new Rect(0, 0, 0, topHeight);
            CommonLayoutUtils.updateFastScrollerPadding(this.targetScrollView, topRect, null);

            // The new value is compared with the scroll view's current top padding, so a repeat
            // call with an unchanged height leaves the scroll view alone.
            int[] pair = VViewUtils.getPaddingTopBottom(scrollView);
            int oldP = pair[0];
            boolean change = !com.torviria.widget.vcoordinatorlayout.SizeComparison.isSameSize(oldP, topHeight, this.layoutCoordinator.getHeightTolerance());
            if (change) {
                // The offset comes from CommonLayoutUtils for the given view, not from the bound
                // calculator.
                CommonLayoutUtils.mergeScrollViewPadding(layoutCoordinator, scrollView, topHeight, true, CommonLayoutUtils.getScrollOffset(scrollView));
            }
        }

        if (bottomListener != null && bottomListener.currentRect != null) {
            int bottomHeight = bottomListener.currentRect.height();
            // The bottom side follows the same steps as the top, using index 1 of the padding pair
            // and the bottom bar's anchor flag.
            if (bottomBarView != null && bottomBarListener != null && bottomBarListener.currentRect != null && AnchorFlagUtilsHolder.isEnabled(layoutCoordinator.getTargetBottomBarAnchorTopViewFlag())) {
                bottomHeight += bottomBarListener.currentRect.height();
            }
            bottomHeight = bottomHeight + layoutCoordinator.getVscrollBlurPaddingBottom();
            bottomHeight = heightIfVisible(bottomView, bottomHeight);
            Rect bottomRect = new Rect(0, 0, 0, bottomHeight);
            CommonLayoutUtils.updateFastScrollerPadding(this.targetScrollView, null, bottomRect);

            int[] pair = VViewUtils.getPaddingTopBottom(scrollView);
            int oldP = pair[1];
            boolean change = !com.torviria.widget.vcoordinatorlayout.SizeComparison.isSameSize(oldP, bottomHeight, this.layoutCoordinator.getHeightTolerance());
            if (change) {
                CommonLayoutUtils.mergeScrollViewPadding(layoutCoordinator, scrollView, bottomHeight, false, CommonLayoutUtils.getScrollOffset(scrollView));
            }
        }
    }

    @Override
    public void onOffsetChanged(VAppBarLayout appBarLayout, int verticalOffset) {
        if(RomColorUtils.DEBUG) {
            VLogUtils.d("VCommonBlurMergeScroll", "appBarLayout: verticalOffset = " + verticalOffset);
        }
        if(this.scrollCalculator == null || this.targetScrollView == null) {
            return;
        }
        this.scrollCalculator.calculateBlur(this.targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), this.blurConfig);
    }

    @Override
    public void d(VAppBarLayout appBarLayout, int trigerState) {

    }

    @Override
    public void onAppBarLaidOut(VAppBarLayout appBarLayout) {
    }

    @Override
    public void onExpandEnabledChanged(VAppBarLayout appBarLayout, boolean isEnabledState) {
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onNestedScroll(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if(RomColorUtils.DEBUG) {
            StringBuffer sb = new StringBuffer();
            sb.append("scrollX  = " + scrollX + ";");
            sb.append("scrollY  = " + scrollY + ";");
            sb.append("oldScrollX  = " + oldScrollX + ";");
            sb.append("oldScrollY  = " + oldScrollY + ";");
            VLogUtils.d("VCommonBlurMergeScroll", "OnScrollChange: sb = " + sb);
        }
        this.scrollCalculator.calculateBlur(this.targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), this.blurConfig);
    }

    @Override
    public void onScrollOffsetChanged(float scrollerTransY) {
        this.transContentY = scrollerTransY;
        if (RomColorUtils.DEBUG) {
            if (scrollerTransY == 0) {
                // Element 1 of the stack is the caller of onScrollOffsetChanged. It is logged only in
                // debug builds, when the translation returns to 0.
                StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
                VLogUtils.d("VCommonBlurMergeScroll", "OnTransContent-1:transContentY = " + scrollerTransY + " ; " + stackTraceElements[1]);
            } else {
                VLogUtils.d("VCommonBlurMergeScroll", "OnTransContent-0:transContentY = " + scrollerTransY);
            }
        }
        // Negative translations skip the overscroll listener but still update the blur.
        if (scrollerTransY >= 0) {
            OverscrollListener overscroll = overscrollListener;
            if (overscroll != null) {
                overscroll.onOverscroll((int) scrollerTransY);
            }
        }
        this.scrollCalculator.calculateTransBlur(this.targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), scrollerTransY, this.blurConfig);
    }

    @Override
    public void onScrollReset() {
    }

    @Override
    public void onScrollEnd() {
    }

    // RV
    @Override
    public void onScrolled(RecyclerView recycler, int dx, int dy) {
        this.scrollCalculator.calculateBlur(this.targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), this.blurConfig);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recycler, int newState) {
    }

    // ListView
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.scrollCalculator.calculateBlur(this.targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), this.blurConfig);
    }

    @Override
    public void onScrollChanged() {
        this.scrollCalculator.calculateBlur(this.targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), this.blurConfig);
    }

    /**
     * Returns early for a null config, and for a smart rebind with the same top, bottom, nest and
     * scroll views, where the bar views are not compared. Otherwise it detaches listeners from the
     * old views, stores the new ones, refreshes the padding listeners with force equal to
     * calculatorChanged and attaches the scroll listeners again. Example: a non-smart rebind of
     * the same view gives calculatorChanged false but needUpdate true.
     */
    public void bind(VCommonLayoutCoordinator layoutCoordinator, HeaderCallback blurConfig, View topView, View bottomView, View topBarView, View bottomBarView, PNestScrollView targetNestScroll, PScrollView targetScrollView, boolean smart) {
        if(blurConfig == null) {
            return;
        }
        // 避免不必要的刷新
        boolean needUpdate = smart && topView == this.topView && bottomView == this.bottomView
                && targetNestScroll == this.targetNestScroll && targetScrollView == this.targetScrollView;
        if(needUpdate) {
            return;
        }
        // Set first because the update helpers and the inner listeners read it.
        this.layoutCoordinator = layoutCoordinator;
        boolean calculatorChanged = this.bindScrollCalculator(targetScrollView);// 是否发生改变
        needUpdate = calculatorChanged || !smart;
        {
            // Cleanup reads the old field values, so it must run before they are overwritten. The
            // bar helpers take the new bars only to compare them with the old ones.
            this.overscrollListener = null;
            updateTopBarListener(topBarView);
            updateBottomBarListener(bottomBarView);
            resetTargetScrollListener();
            removeScrollLayoutListener();
        }
        {
            this.topView = topView;
            this.bottomView = bottomView;
            this.topBarView = topBarView;
            this.bottomBarView = bottomBarView;
            this.blurConfig = blurConfig;
            this.targetNestScroll = targetNestScroll;
            this.targetScrollView = targetScrollView;

            // The calculator change drives force. A new scroll view makes existing listeners
            // reapply their padding to it at once.
            updateTopBlur(calculatorChanged);
            updateTopBarBlur(calculatorChanged);
            updateBottomBlur(calculatorChanged);
            updateBottomBarBlur(calculatorChanged);
            // Read after the cleanup cleared it and before setScrollListener hands it to the smart
            // listener.
            this.overscrollListener = layoutCoordinator.getAppBarOverscroll();
            setScrollListener();
            // Passing needUpdate makes a non-smart bind refresh the scroll blur even when the
            // calculator is unchanged.
            updateScrollBlur(needUpdate);
        }
    }
}
