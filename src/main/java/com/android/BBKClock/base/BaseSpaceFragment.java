/*
 * Links a page's scrolling content to the alpha of its top and bottom bars. setupScrollTarget
 * picks a helper and listeners for the kind of scrolling container it is given; scroll and layout
 * events then flow through dispatchScrollToView or dispatchScrollOffset, or through the
 * RecyclerView listener, into helper objects that get this fragment as their callback. They report
 * new values through onTopAlphaChanged and onBottomAlphaChanged, which store them and repaint
 * through updateTopBarAlpha and updateBottomAlpha using the setter that fits each widget type.
 * bindPage records each page and takes the bars from it, using the SystemBarManager built in
 * onCreate, so onCreate must run first. A global theme turns the scroll linkage off, and dialog
 * mode, re-checked on configuration changes, swaps blur for a flat dialog background.
 */
package com.android.BBKClock.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.insets.PaddingState;
import app.insets.SystemBarManager;
import app.util2.DisplayModeUtils;
import app.util2.FunctionUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.StatusBarUtils;
import app.util2.ViewThemeUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.view.activity.SetAlarmDialogActivity;
import com.android.BBKClock.settings.SettingsDialogActivity;
import com.android.BBKClock.timer.view.fragment.TimerFragment;
import com.android.BBKClock.view.VivoMainTitleView;
import com.android.BBKClock.view.headerlayout.HeaderAlphaUpdater;
import com.android.BBKClock.view.headerlayout.HeaderLayout;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.evmerel.widget.common.view.NestedScrollLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import nestedscroll.NestedScrollListener;

import java.util.ArrayList;

import blur.BlurStateListener;
import blur.HeaderCallback;
import blur.HeaderScrollListener;
import blur.NestedScrollLayoutHelper;
import blur.NestedScrollViewHelper;
import blur.RecyclerScrollBlurHelper;
import blur.ScrollViewHelper;

/**
 * Implements the four listener interfaces so the fragment itself can be registered on scrolling
 * containers and passed as the callback to the scroll helpers.
 */
public abstract class BaseSpaceFragment extends Fragment implements View.OnScrollChangeListener, HeaderCallback, HeaderLayout.NestedScrollListener, NestedScrollListener {
    /**
     * Both defaults are converted from dp once, when the class loads, and seed contentOffset and
     * headerHeight until setScrollOffsets replaces them.
     */
    public static int DEFAULT_MARGIN = LockScreenUtils.dpToPx(12);
    public static int DEFAULT_HEADER_HEIGHT = LockScreenUtils.dpToPx(48);

    /**
     * Kept from onAttach and used only to read the status bar height in onConfigurationChanged.
     */
    private Context attachedContext;
    /**
     * Chosen by setupScrollTarget from the target's type; the RecyclerView branch leaves it unset
     * and uses headerScroller instead.
     */
    protected HeaderScrollListener scrollHelper;
    /**
     * Read only by dispatchSecondaryScroll, for the second registered page.
     */
    protected HeaderScrollListener secondaryScrollHelper;
    /**
     * Created for RecyclerView and HeaderLayout targets; when set, the RecyclerView listener
     * drives the bars from the header offset instead of through scrollHelper.
     */
    protected HeaderAlphaUpdater headerScroller;

    private OffsetCallback offsetCallback;
    /**
     * Built in onCreate; bindPage dereferences it, so bindPage before onCreate would fail.
     */
    private SystemBarManager barHelper;

    /**
     * Read once in onCreate; when true, scroll-driven dispatch and material alpha on plain bar
     * views are skipped.
     */
    private boolean isGlobalTheme;

    /**
     * Last top alpha reported by a helper; setTopAlpha and saveViewStates write it without
     * repainting.
     */
    protected float topAlpha;

    private float bottomAlpha;
    /**
     * contentView is the page root given to bindPage and recoloured on a dialog-mode change;
     * scrollTarget is the view whose scrolling is dispatched; topBar and bottomBar are the views
     * whose alpha is set.
     */
    private View contentView, scrollTarget, topBar, bottomBar;
    /**
     * Pages in the order bindPage first saw them, without repeats; index 0 supplies the primary
     * header view and index 1 the secondary one.
     */
    private ArrayList<PaddingState> pageInfos = new ArrayList<>();

    private HeaderCallback nestedScrollCallback;

    /**
     * Lower bounds applied by getSavedTopViewState and getSavedBottomViewState.
     */
    private float minTopAlpha, minBottomAlpha;

    /**
     * One-shot flag: lets the next onTopAlphaChanged repaint even when the alpha is unchanged,
     * then clears itself.
     */
    private boolean forceAlphaUpdate = false;
    /**
     * One-shot flag set by setBottomMenuView so the next onBottomAlphaChanged repaints a new bar even
     * if the alpha is unchanged.
     */
    private boolean forceOffsetUpdate = false;
    /**
     * Both values are handed to every helper call together with the bars.
     */
    private int contentOffset = DEFAULT_MARGIN;
    private int headerHeight = DEFAULT_HEADER_HEIGHT;

    /**
     * Raw value from DisplayModeUtils.getWindowState; compared on configuration changes and
     * checked by dispatchSecondaryScroll.
     */
    private int lastWindowState;
    /**
     * True while hosted by one of the two dialog activities outside full-screen mode; it turns
     * blur off and selects the dialog background.
     */
    private boolean isDialogFragment = false;

    /**
     * Set when setupScrollTarget receives a HeaderLayout; while null, updateHeaderAlpha does
     * nothing and the RecyclerView listener skips its header path.
     */
    private HeaderLayout headerLayout;
    /**
     * While false, every scroll-driven dispatch returns before touching the helpers.
     */
    private boolean scrollLinkEnabled = true;

    /**
     * Gates the blur setup and the initial repaint in bindPage.
     */
    private boolean blurEnabled = true;


    /**
     * Dialog mode wins over the other two cases: blur and the OS background are turned off and a
     * solid dialog colour is set instead.
     */
    private void applyToolbarStyle(VToolbar toolbar) {
        if (isDialogFragment) {
            toolbar.setViewBlurEnabled(false);
            toolbar.setUseVToolbarOSBackground(false);
            toolbar.setSuportCustomBackgroundBlur(false);
            toolbar.setCustomVToolBarBackground(new ColorDrawable(ContextCompat.getColor(requireContext(), R.color.vc_dialog_toolbar_bg)));
        } else if (FunctionUtils.isContinueWithUnlockOs()) {
            toolbar.setViewBlurEnabled(true);
            toolbar.setUseVToolbarOSBackground(true);
        } else if (toolbar instanceof VivoMainTitleView) {
            ((VivoMainTitleView) toolbar).applyDefaultBackground();
        }
    }

    private boolean isNotGlobalTheme() {
        return !isGlobalTheme;
    }

    /**
     * Each layout-change handler below re-dispatches from scrollTarget so the bars follow content
     * size changes; they are attached by setupScrollTarget for 500 ms only.
     */
    private void onTimerLayoutChange(View changedView, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        dispatchScrollToTarget();
    }

    private void onNestedScrollViewLayoutChange(View changedView, int left, int top, int right, int bottom,
                                                int oldLeft, int oldTop, int oldRight, int oldBottom) {
        dispatchScrollToTarget();
    }

    private void onScrollViewLayoutChange(View changedView, int left, int top, int right, int bottom,
                                          int oldLeft, int oldTop, int oldRight, int oldBottom) {
        dispatchScrollToTarget();
    }

    /**
     * A HeaderLayout relayout recomputes alpha from the header translation rather than from
     * scrollTarget.
     */
    private void onHeaderLayoutChange(View changedView, int left, int top, int right, int bottom,
                                      int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateHeaderAlpha();
    }

    private void onNestedLayoutChange(View changedView, int left, int top, int right, int bottom,
                                      int oldLeft, int oldTop, int oldRight, int oldBottom) {
        dispatchScrollToTarget();
    }

    private void onRefreshLayoutChange(View changedView, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
        dispatchScrollToTarget();
    }

    /**
     * Static so the delayed removal posted in setupScrollTarget captures only the view and the
     * listener.
     */
    private static void removeLayoutListener(View view, View.OnLayoutChangeListener listener) {
        view.removeOnLayoutChangeListener(listener);
    }

    /**
     * Result callback given to setBlurEffect in bindPage; the result is ignored.
     */
    private static void onBlurResult(boolean result) {
    }

    /**
     * Passes the helper an explicit offset, as reported through onScrollOffsetChanged, instead of
     * letting it read the view's position.
     */
    private void dispatchScrollOffset(float offset) {
        if (scrollTarget == null || scrollHelper == null) {
            return;
        }
        // Hidden pages and global-theme pages never change bar alpha.
        if (isHidden() || !isNotGlobalTheme()) {
            return;
        }
        if (!scrollLinkEnabled) return;
        // Other target types fall through with no effect.
        if (scrollTarget instanceof RecyclerView || scrollTarget instanceof NestedScrollView || scrollTarget instanceof ScrollView) {
            scrollHelper.applyScrollOffset(scrollTarget, contentOffset, headerHeight, topBar, bottomBar, offset, this);
        }
    }

    /**
     * Same guards as dispatchScrollOffset, but the helper reads the scroll position from the given
     * view itself.
     */
    private void dispatchScrollToView(View view) {
        if (view == null || scrollHelper == null) {
            return;
        }
        if (isHidden() || !isNotGlobalTheme()) {
            return;
        }
        if (!scrollLinkEnabled) return;
        if (view instanceof RecyclerView || view instanceof NestedScrollView || view instanceof ScrollView) {
            scrollHelper.applyScrollTarget(view, contentOffset, headerHeight, topBar, bottomBar, this);
        }
    }

    /*
     * 处理 topBar 及其子视图的模糊与样式设置
     * */
    private void applyBlurToContainer() {
        // Styles a bare toolbar directly; a blur container gets its own blur flag and then styles
        // its children.
        if (topBar instanceof VToolbar) {
            applyToolbarStyle((VToolbar) topBar);
        } else if (topBar instanceof VBlurLinearLayout) {
            // Blur is off whenever OverseasChecker reports overseas, in or out of dialog mode.
            if (OverseasChecker.getInstance().isOverseas()) {
                ((VBlurLinearLayout) topBar).setBlurEnabled(false);
            } else {
                ((VBlurLinearLayout) topBar).setBlurEnabled(!isDialogFragment);
            }
            // Child 0 is styled only if it is a VToolbar and child 1 only if it is a VTabLayout;
            // other children are left alone.
            View topRightContent = ((VBlurLinearLayout) topBar).getChildAt(0);
            if (topRightContent instanceof VToolbar) {
                applyToolbarStyle((VToolbar) topRightContent);
            }
            View topLeftContent = ((VBlurLinearLayout) topBar).getChildAt(1);
            if (topLeftContent instanceof VTabLayout) {
                // In dialog mode the tab layout loses blur and card style and takes the same
                // dialog colour as the toolbar.
                if (isDialogFragment) {
                    ((VTabLayout) topLeftContent).setBlurEnable(false);
                    ((VTabLayout) topLeftContent).setCardStyle(false);
                    ((VTabLayout) topLeftContent).setBackgroundColorResId(R.color.vc_dialog_toolbar_bg);
                } else {
                    ((VTabLayout) topLeftContent).setCardStyle(true);
                }
            }
        }
    }

    /**
     * Example: bottomAlpha 0.3 with a floor of 0.5 gives 0.5; with a floor of 0 it gives 0.3.
     */
    public float getSavedBottomViewState() {
        return Math.max(bottomAlpha, minBottomAlpha);
    }

    /**
     * Reads the alpha the widget actually shows rather than the stored value, falling back to
     * bottomAlpha for other view types and to 0 with no bar.
     */
    public float getBottomOffset() {
        if (bottomBar == null) return 0f;
        float alpha = bottomAlpha;
        if (bottomBar instanceof VLinearMenuView) {
            alpha = ((VLinearMenuView) bottomBar).getBlurParams().getBlurAlpha();
        } else if (bottomBar instanceof VBottomNavigationView) {
            // A navigation view without a divider line counts as 0.
            View dividerView = ((VBottomNavigationView) bottomBar).getDividerLine();
            alpha = dividerView != null ? dividerView.getAlpha() : 0f;
        }
        return alpha;
    }

    /**
     * 0 until onCreate has built barHelper.
     */
    public int getBarHelperValue() {
        return barHelper == null ? 0 : barHelper.getLastNavBarHeight();
    }

    public SystemBarManager getBarHelper() {
        return barHelper;
    }

    public float getSavedTopViewState() {
        return Math.max(topAlpha, minTopAlpha);
    }

    /**
     * Same rule as getBottomOffset: widget value for known types, stored topAlpha otherwise, 0
     * with no bar.
     */
    public float getTopOffset() {
        if (topBar == null) return 0f;
        float alpha = topAlpha;
        if (topBar instanceof VToolbar) {
            alpha = ((VToolbar) topBar).getBlurParams().getAlpha();
        } else if (topBar instanceof VAppBarLayout) {
            alpha = ((VAppBarLayout) topBar).getBlurAlpha();
        } else if (topBar instanceof VBlurLinearLayout) {
            alpha = ((VBlurLinearLayout) topBar).getBlurAlpha();
        }
        return alpha;
    }

    /**
     * Dialog status depends on the hosting activity class only; full-screen mode is checked
     * separately by the callers.
     */
    public boolean isDialogActivity() {
        return getActivity() instanceof SettingsDialogActivity || getActivity() instanceof SetAlarmDialogActivity;
    }

    /**
     * Uses the floored stored alpha; each widget type has its own setter, so a VLinearMenuView
     * with blur off and a type other than 1 is left unchanged.
     */
    public void updateBottomAlpha() {
        if (bottomBar == null) {
            return;
        }
        float alpha = getSavedBottomViewState();

        if (bottomBar instanceof VLinearMenuView) {
            if (((VLinearMenuView) bottomBar).isViewBlurEnabled()) {
                ((VLinearMenuView) bottomBar).setVLinearMenuViewBlureAlpha(alpha);
            } else if (((VLinearMenuView) bottomBar).getLinearMenuType() == 1) {
                ((VLinearMenuView) bottomBar).setTopLineAlpha(alpha, 1.0f);
            }
        } else if (bottomBar instanceof VBottomNavigationView) {
            // Material alpha is applied only with blur on, but the divider follows the alpha
            // either way: 0 hides it, 0.5 shows it at half strength.
            if (((VBottomNavigationView) bottomBar).isBlurEnabled()) {
                com.torviria.core.utils.VBlurUtils.setMaterialAlpha(bottomBar, alpha);
            }
            ((VBottomNavigationView) bottomBar).setDividerLineVisibility(alpha != 0f);
            ((VBottomNavigationView) bottomBar).setDividerLineAlpha(alpha);
        } else if (isNotGlobalTheme()) {
            // Plain views are faded only outside a global theme.
            com.torviria.core.utils.VBlurUtils.setMaterialAlpha(bottomBar, alpha);
        }
    }

    /**
     * Replays onHeaderScroll with the current header translation so alpha follows a relayout
     * without a scroll event.
     */
    public void updateHeaderAlpha() {
        if (headerLayout == null) return;
        onHeaderScroll(headerLayout, headerLayout.getHeaderTransContent());
    }

    /**
     * Repaints both bars with their stored alphas, for use after a relayout.
     */
    public void refreshViewStates() {
        updateTopBarAlpha();
        updateBottomAlpha();
    }

    /**
     * Acts only when the primary page's header is a RecyclerView; the offset comes from the
     * headerLayout field. When it is negative and the header is ignored, the deeper of the two
     * wins: translation -20 with a scroll offset of 50 gives min(-50, -20) = -50.
     */
    @Override
    public void onHeaderScroll(HeaderLayout layout, float transContent) {
        if (layout == null) return;
        if (!scrollLinkEnabled) return;
        if (!pageInfos.isEmpty()) {
            View header = pageInfos.get(0).getHeaderView();
            if (header instanceof RecyclerView && headerScroller != null && !isHidden() && isNotGlobalTheme()) {
                RecyclerView rv = (RecyclerView) header;
                int offsetY = headerLayout.getHeaderTransContent();
                if (offsetY < 0 && layout.isIgnoreHeader()) {
                    offsetY = Math.min(-rv.computeVerticalScrollOffset(), headerLayout.getHeaderTransContent());
                }
                headerScroller.updateHeaderAlpha(rv, topBar, bottomBar, offsetY, contentOffset, layout, this);
            }
        }
    }

    /**
     * Empty: a scroll reset leaves the stored alphas and bars as they are.
     */
    @Override
    public void onScrollReset() {
    }

    /**
     * Does nothing until bindPage has registered a page, even if scrollTarget is set.
     */
    public void dispatchScrollToTarget() {
        if (!pageInfos.isEmpty()) {
            dispatchScrollToView(scrollTarget);
        }
    }

    /**
     * Skips repeated values: reporting 0.4 twice repaints once, unless forceAlphaUpdate is set.
     */
    @Override
    public void onTopAlphaChanged(float alpha) {
        if (!forceAlphaUpdate && alpha == topAlpha) {
            return;
        }
        forceAlphaUpdate = false;
        topAlpha = alpha;
        updateTopBarAlpha();
    }

    /**
     * Links the second page's header view to the same bars, with nestedScrollCallback receiving
     * the results instead of this fragment.
     */
    public void dispatchSecondaryScroll() {
        // 仅在窗口状态为 4 时联动第二个页面
        if (lastWindowState != 4) {
            return;
        }
        if (pageInfos.size() < 2) {
            return;
        }
        if (!scrollLinkEnabled) return;
        PaddingState pageInfo = pageInfos.get(1);
        secondaryScrollHelper.applyScrollTarget(pageInfo.getHeaderView(), contentOffset, headerHeight, topBar, bottomBar, nestedScrollCallback);
    }

    /**
     * Any non-zero alpha shows the toolbar title divider; blur-enabled widgets take the alpha as
     * blur strength, the rest as divider alpha.
     */
    public void updateTopBarAlpha() {
        if (topBar == null) {
            return;
        }
        float alpha = getSavedTopViewState();

        if (topBar instanceof VToolbar) {
            ((VToolbar) topBar).setTitleDividerVisibility(alpha != 0);
            if (((VToolbar) topBar).isViewBlurEnabled()) {
                ((VToolbar) topBar).setVToolbarBlureAlpha(alpha);
            } else {
                ((VToolbar) topBar).setTitleDividerAlpha(alpha);
            }
        } else if (topBar instanceof VAppBarLayout) {
            if (((VAppBarLayout) topBar).isBlurEnabled()) {
                ((VAppBarLayout) topBar).setBlurAlpha(alpha);
            } else {
                ((VAppBarLayout) topBar).setDividerAlpha(alpha);
            }
        } else if (topBar instanceof VBlurLinearLayout) {
            if (((VBlurLinearLayout) topBar).isBlurEnabled()) {
                ((VBlurLinearLayout) topBar).setBlurAlpha(alpha);
            } else {
                ((VBlurLinearLayout) topBar).setDividerAlpha(alpha);
            }
        } else if (isNotGlobalTheme()) {
            // Plain views are faded only outside a global theme, as in updateBottomAlpha.
            com.torviria.core.utils.VBlurUtils.setMaterialAlpha(topBar, alpha);
        }
    }

    @Override
    public void onScrollStart() {
    }

    /**
     * Goes through the change handlers, so a bar already at 0 is not repainted unless a force flag
     * is set.
     */
    public void resetAlphas() {
        onTopAlphaChanged(0);
        onBottomAlphaChanged(0);
    }

    /**
     * Global-theme pages ignore nested scrolling; other checks happen in dispatchScrollToView.
     */
    @Override
    public void onNestedScroll(View target, int dx, int dy, int scrollX, int scrollY) {
        if (!isNotGlobalTheme()) {
            return;
        }
        dispatchScrollToView(target);
    }

    /**
     * Registers the view whose scrolling drives the bars; repeated calls replace the helper and
     * add listeners, but only the first call that qualifies sets scrollTarget.
     */
    public void setupScrollTarget(View target) {
        if (target == null) {
            LogUtils.logError("BaseSpaceFragment", "setBlurListener view is null");
            return;
        }

        View.OnLayoutChangeListener listener = null;

        // Checked before the generic NestedScrollLayout branch so TimerFragment's layout gets the
        // RecyclerView-style helper instead of NestedScrollLayoutHelper.
        if (this instanceof TimerFragment && target instanceof NestedScrollLayout) {
            NestedScrollLayout timerView = (NestedScrollLayout) target;
            scrollHelper = new RecyclerScrollBlurHelper();
            timerView.setNestedListener(this);
            listener = (changedView, left, top, right, bottom, oldLeft, oldTop, oldRight,
                        oldBottom) -> onTimerLayoutChange(changedView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        } else if (target instanceof RecyclerView) {
            // No layout listener here; the scroll listener reads the current headerLayout and page
            // list on each scroll.
            RecyclerView recyclerView = (RecyclerView) target;
            headerScroller = new HeaderAlphaUpdater();
            recyclerView.addOnScrollListener(new RecyclerViewOnScrollListener());
        } else if (target instanceof NestedScrollView) {
            NestedScrollView scrollView = (NestedScrollView) target;
            scrollHelper = new NestedScrollViewHelper();
            scrollView.setOnScrollChangeListener(this);
            listener = (changedView, left, top, right, bottom, oldLeft, oldTop, oldRight,
                        oldBottom) -> onNestedScrollViewLayoutChange(changedView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        } else if (target instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) target;
            scrollHelper = new ScrollViewHelper();
            scrollView.setOnScrollChangeListener(this);
            listener = (changedView, left, top, right, bottom, oldLeft, oldTop, oldRight,
                        oldBottom) -> onScrollViewLayoutChange(changedView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        } else if (target instanceof HeaderLayout) {
            // Keeps an existing headerScroller so calling with a RecyclerView first and a
            // HeaderLayout second shares one updater.
            HeaderLayout headerLayout = (HeaderLayout) target;
            if (headerScroller == null) {
                headerScroller = new HeaderAlphaUpdater();
            }
            headerLayout.setNestedListener(this);
            this.headerLayout = headerLayout;
            listener = (changedView, left, top, right, bottom, oldLeft, oldTop, oldRight,
                        oldBottom) -> onHeaderLayoutChange(changedView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        } else if (target instanceof NestedScrollLayout) {
            NestedScrollLayout nestedScrollLayout = (NestedScrollLayout) target;
            scrollHelper = new NestedScrollLayoutHelper();
            nestedScrollLayout.setNestedListener(this);
            listener = (changedView, left, top, right, bottom, oldLeft, oldTop, oldRight,
                        oldBottom) -> onNestedLayoutChange(changedView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        } else if (target instanceof NestedScrollRefreshLoadMoreLayout) {
            NestedScrollRefreshLoadMoreLayout refreshLayout = (NestedScrollRefreshLoadMoreLayout) target;
            scrollHelper = new RecyclerScrollBlurHelper();
            refreshLayout.setNestedListener(this);
            listener = (changedView, left, top, right, bottom, oldLeft, oldTop, oldRight,
                        oldBottom) -> onRefreshLayoutChange(changedView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }

        // The listener covers the first layout passes; after 500 ms it is removed and later
        // relayouts no longer re-dispatch.
        if (listener != null) {
            target.addOnLayoutChangeListener(listener);
            View.OnLayoutChangeListener finalListener = listener;
            target.postDelayed(() -> removeLayoutListener(target, finalListener), 500L);
        }

        // Nested containers are not scroll views themselves, so scrollTarget becomes the primary
        // page's header instead, and stays null if bindPage has not run yet.
        if (scrollTarget == null) {
            if (!(target instanceof NestedScrollLayout) && !(target instanceof NestedScrollRefreshLoadMoreLayout)) {
                scrollTarget = target;
            } else if (!pageInfos.isEmpty()) {
                scrollTarget = pageInfos.get(0).getHeaderView();
            }
        }
    }

    /**
     * Swaps the bar without repainting; the repaint waits for the next onBottomAlphaChanged.
     */
    public void setBottomMenuView(View view) {
        bottomBar = view;
        forceOffsetUpdate = true;
    }

    /**
     * Same skip rule as onTopAlphaChanged, using forceOffsetUpdate as the one-shot override.
     */
    @Override
    public void onBottomAlphaChanged(float alpha) {
        if (!forceOffsetUpdate && alpha == bottomAlpha) {
            return;
        }
        forceOffsetUpdate = false;
        bottomAlpha = alpha;
        updateBottomAlpha();
    }

    public void setOffsetCallback(OffsetCallback callback) {
        offsetCallback = callback;
    }

    @Override
    public void onScrollEnd() {
    }

    /**
     * Bars are updated before the external callback hears the offset.
     */
    @Override
    public void onScrollOffsetChanged(float offset) {
        dispatchScrollOffset(offset);
        if (offsetCallback != null) offsetCallback.onOffsetChanged(offset);
    }

    /**
     * Stores without repainting; a later updateTopBarAlpha or refreshViewStates applies it.
     */
    public void setTopAlpha(float alpha) {
        this.topAlpha = alpha;
    }

    /**
     * Ignored while the activity is missing, finishing or destroyed; each call points both bars at
     * the latest page's views, topBar coming from the page's content view.
     */
    protected void bindPage(View useContentView, PaddingState pageState) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        contentView = useContentView;
        // contains uses equals, so re-binding an equal page keeps its original index.
        if (!pageInfos.contains(pageState)) {
            pageInfos.add(pageState);
        }

        View header = pageState.getHeaderView();
        topBar = pageState.getContentView();
        bottomBar = pageState.getFooterView();

        barHelper.attachRootView(useContentView, pageState);
        applyBlurToContainer();

        // Unclipped padding lets list items draw in the padded area under the bars.
        if (header instanceof RecyclerView) ((RecyclerView) header).setClipToPadding(false);
        // Outside dialog mode the toolbar, direct or first child of a blur container, takes the
        // system bar height into account.
        if (topBar instanceof VToolbar) {
            ((VToolbar) topBar).setVToolbarFitSystemBarHeight(!isDialogFragment);
        } else if (topBar instanceof VBlurLinearLayout) {
            View child = ((VBlurLinearLayout) topBar).getChildAt(0);
            if (child instanceof VToolbar) {
                ((VToolbar) child).setVToolbarFitSystemBarHeight(!isDialogFragment);
            }
        }

        // A navigation view keeps its background and gets no blur effect here; both bars are then
        // repainted with the stored alphas.
        if (isNotGlobalTheme() && blurEnabled) {
            if (bottomBar != null && !(bottomBar instanceof VBottomNavigationView)) {
                bottomBar.setBackground(null);
                com.torviria.core.utils.VBlurUtils.setBlurEffect(bottomBar, 0, new BlurStateListener(), false, BaseSpaceFragment::onBlurResult);
            }
            updateTopBarAlpha();
            updateBottomAlpha();
        }
    }

    /**
     * Replaces both bars without repainting them.
     */
    public void bindBlurTargets(View topView, View bottomView) {
        this.topBar = topView;
        this.bottomBar = bottomView;
    }

    /**
     * Stores both alphas without repainting; the floors still apply when they are read.
     */
    public void saveViewStates(float top, float bottom) {
        this.topAlpha = top;
        this.bottomAlpha = bottom;
    }

    public void setScrollOffsets(int margin, int headerHeight) {
        this.contentOffset = margin;
        this.headerHeight = headerHeight;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }

    /**
     * Runs only when the window state changes, and then recomputes dialog mode; only a dialog-mode
     * flip alters padding, toolbar fit and background.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final int currentWindowState = DisplayModeUtils.getWindowState(getActivity());

        if (currentWindowState == lastWindowState) {
            return;
        }

        final boolean isDialogFragmentAfter = isDialogActivity() && !DisplayModeUtils.isFullScreenMode(getActivity());
        if (isDialogFragment != isDialogFragmentAfter) {
            // Without a bound page this returns before lastWindowState is updated, so the next
            // configuration change compares against the older state.
            final View targetView = pageInfos.isEmpty() ? null : pageInfos.get(0).getHeaderView();

            if (targetView == null) {
                return;
            }
            int topPadding = targetView.getPaddingTop();
            final int statusBarHeight = StatusBarUtils.getStatusBarHeight(attachedContext);

            // Example: top padding 100 and a status bar of 24 give 76 in dialog mode and 100 again
            // on the way back, keeping the content aligned.
            if (isDialogFragmentAfter) { // 当前布局处于窗口态
                topPadding -= statusBarHeight;
            } else {
                topPadding += statusBarHeight;
            }
            targetView.setPadding(targetView.getPaddingLeft(), topPadding, targetView.getPaddingRight(), targetView.getPaddingBottom());

            isDialogFragment = isDialogFragmentAfter;

            if (topBar instanceof VToolbar) ((VToolbar) topBar).setVToolbarFitSystemBarHeight(!isDialogFragment);

            // 应用新背景
            ViewThemeUtils.applyThemeBackgroundColor(getActivity(), contentView);
            applyBlurToContainer();
        }
        lastWindowState = currentWindowState;
    }

    /**
     * Computes the initial window state, dialog mode and theme flag before any view exists, and
     * builds barHelper with that dialog flag.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lastWindowState = DisplayModeUtils.getWindowState(getActivity());
        isDialogFragment = isDialogActivity() && !DisplayModeUtils.isFullScreenMode(getActivity());
        isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(getContext());

        barHelper = new SystemBarManager(isDialogFragment);
        LogUtils.logDebug("BaseSpaceFragment", "mLastWindowState = " + lastWindowState + " mIsDialogFragment = " + isDialogFragment + "  mIsGlobalTheme = " + isGlobalTheme + " fragment:" + getClass().getSimpleName());
    }

    /**
     * Registered on NestedScrollView and ScrollView targets; the scrolled view itself is
     * dispatched.
     */
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        dispatchScrollToView(v);
    }

    /**
     * Receives every offset passed through onScrollOffsetChanged.
     */
    public interface OffsetCallback {
        void onOffsetChanged(float offset);
    }

    /**
     * Added for RecyclerView targets; it acts only while the adapter has items, the page is
     * visible and no global theme applies.
     */
    public class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);


            if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0 && !isHidden() && isNotGlobalTheme()) {
                if (!scrollLinkEnabled) return;

                if (headerScroller != null) {
                    if (!pageInfos.isEmpty() && headerLayout != null) {
                        View header = pageInfos.get(0).getHeaderView();
                        if (header instanceof RecyclerView && !isHidden() && isNotGlobalTheme()) {
                            // Updates from the primary page's header, not necessarily the list
                            // that scrolled; with the header ignored the offset is the smaller of
                            // the negative scroll offset and the header translation.
                            int offsetY = headerLayout.isIgnoreHeader() ? Math.min(-recyclerView.computeVerticalScrollOffset(), headerLayout.getHeaderTransContent()) : headerLayout.getHeaderTransContent();
                            headerScroller.updateHeaderAlpha((RecyclerView) header, topBar, bottomBar, offsetY, contentOffset, headerLayout, BaseSpaceFragment.this);
                        }
                    }
                } else if (scrollHelper != null) {
                    // Used only when no headerScroller exists.
                    scrollHelper.applyScrollTarget(recyclerView, contentOffset, headerHeight, topBar, bottomBar, BaseSpaceFragment.this);
                }
            }
        }
    }
}
