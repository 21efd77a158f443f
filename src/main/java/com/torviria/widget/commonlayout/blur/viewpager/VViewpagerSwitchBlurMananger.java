/*
 * Drives the blur alpha of the top and bottom bars from the page events of either a ViewPager or a
 * ViewPager2, with one instance serving as the listener for both APIs. setViewPager has to be
 * called first: it unregisters from any previous pager, clears the position state and registers
 * this object. setItems supplies the page items that getPageView turns into views. While the pager
 * is dragging or settling, onPageScrolled blends the per-page blur values stored as tags on each
 * page's scroll view and pushes the result to the bars, and the coordinator's own alpha refresh is
 * switched off. When the pager is idle, refresh is switched back on and the coordinator's anchor
 * views are rebound to the current page.
 */
package com.torviria.widget.commonlayout.blur.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.commonlayout.R;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import java.util.ArrayList;
import java.util.List;

import l6.RomColorUtils;

import app.layout.CommonLayoutUtils;

import y4.PageViewProvider;

/**
 * <p>
 * 包含ViewPager2和ViewPager的viewpager切换监听管理类，实现拖拽模糊渐变过渡，静止模糊刷新
 *
 */
public class VViewpagerSwitchBlurMananger<AdapterItem> extends ViewPager2.OnPageChangeCallback implements ViewPager.OnPageChangeListener {
    private Context context;
    /**
     * Pixel distance (1dp) over which the top alpha moves from one page's blur value to the
     * other's during a drag.
     */
    private float blurStepPx = VResUtils.dp2Px(1);
    /**
     * Holds the latest offset from onPageScrolled and is read only by debug logging.
     */
    private float positionOffset;
    /**
     * Pager width, captured on each scroll-state change and used to work out how many pixels a
     * drag has left to go.
     */
    private int viewWidth;
    private ViewGroup viewPager;
    private boolean isSearchMode = false;
    /**
     * Page items in pager order; the index into this list is the pager position that getPageView
     * resolves.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private VCommonLayoutCoordinator layoutCoordinator;

    /**
     * Integer.MIN_VALUE matches no ViewPager scroll state, so before the first state change
     * updateBlurOnState treats the pager as idle.
     */
    private int pagerState = Integer.MIN_VALUE;

    // 当前页
    private int currentPosition = 0;

    // 上一次选中的页
    private int lastPosition = 0;


    public VViewpagerSwitchBlurMananger(VCommonLayoutCoordinator layoutCoordinator) {
        this.layoutCoordinator = layoutCoordinator;
        // The context is used only by the debug blocks, to look up a resource id by name.
        context = layoutCoordinator.getContext();
    }

    /**
     * 重置状态，viewpager重新设置后要初始化状态
     */
    private void resetState() {
        // Unregisters from the old pager before the field is replaced; otherwise that pager would
        // keep calling into this object.
        if (viewPager instanceof ViewPager) {
            ((ViewPager) viewPager).removeOnPageChangeListener(this);
        } else if (viewPager instanceof ViewPager2) {
            ((ViewPager2) viewPager).unregisterOnPageChangeCallback(this);
        }
        // Clears the positions and width so that values from the previous pager do not leak into
        // the first blend on the new one.
        viewWidth = 0;
        pagerState = Integer.MIN_VALUE;
        positionOffset = 0;
        currentPosition = 0;
        lastPosition = 0;
    }

    /**
     * 分别对搜索状态和非搜索状态下对应的不同recyclerView获取
     */
    private View findNestScrollView(View inflateView) {
        // Search mode looks up the search-result views in the page instead of the normal ones, so
        // all tag reads and anchor binding follow the active mode.
        if (isSearchMode) {
            return VViewUtils.findViewById(inflateView, layoutCoordinator.getTitleAddmoreSearchViewResultNestScrollId());
        } else {
            return VViewUtils.findViewById(inflateView, layoutCoordinator.getTargetNestScrollId());
        }
    }

    /**
     * 分别对搜索状态和非搜索状态下对应的不同recyclerView获取
     */
    private View findScrollView(View inflateView) {
        if (isSearchMode) {
            return VViewUtils.findViewById(inflateView, layoutCoordinator.getTitleAddmoreSearchViewResultScrollViewId());
        } else {
            return VViewUtils.findViewById(inflateView, layoutCoordinator.getTargetScrollViewId());
        }
    }

    /**
     * 搜索模式和非搜索模式下都返回同一个底部锚点view
     *
     */
    private View getBottomBarAnchorView(View inflateView) {
        if (isSearchMode) {
            return layoutCoordinator.getTargetBottomBarAnchorTopView();
        } else {
            return layoutCoordinator.getTargetBottomBarAnchorTopView();
        }
    }

    /**
     * 搜索模式和非搜索模式下对应的不同views
     *
     */
    private View getTopBarAnchorView(View inflateView) {
        if (isSearchMode) {
            return layoutCoordinator.getTargetTopBarSearchViewResultAnchorBottomView();
        } else {
            return layoutCoordinator.getTargetTopBarAnchorBottomView();
        }
    }

    private Object getItem(int position) {
        return VCollectionUtils.getItem(items, position);
    }

    /**
     * 获取显示的page view
     *
     */
    private View getPageView(int position) {
        Object item = getItem(position);
        View pageView = null;
        // An adapter that provides page views takes priority over the items. Otherwise the item
        // itself decides, and an item of any other type yields null.
        if (getAdapter2() instanceof PageViewProvider) {
            pageView = ((PageViewProvider) getAdapter2()).getPageView(position);
        } else {
            if (item instanceof PageViewProvider) {
                pageView = ((PageViewProvider) item).getPageView(position);
            } else if (item instanceof View) {
                pageView = (View) item;
            } else if (item instanceof Fragment) {
                // A fragment whose view has not been created gives null here. refreshBlur ignores
                // null, and updateBlurForPages then falls back to the pager's first child.
                pageView = ((Fragment) item).getView();
            } else if (item instanceof android.app.Fragment) {
                pageView = ((android.app.Fragment) item).getView();
            }
        }
        return pageView;
    }

    /**
     * 计算当前位置需要设置的上下模糊系数，position < currentPosition则取currentPosition，否则取nextPagerPos
     *
     * @param position 位置下标
     */
    private float[] computeBlurRange(int position, int currentItem, int nextPagerPos, boolean isTop) {
        float[] alphaArray = new float[2];
        // A page left of the selected one blends toward the selected page, and any other page
        // blends toward the next page. For example, with position 2 and currentItem 3 the pair is
        // [blur(2), blur(3)]; with position 3 and nextPagerPos 4 the pair is [blur(3), blur(4)].
        int pos = position < currentItem ? currentItem : nextPagerPos;
        if (isTop) {
            alphaArray[0] = getTopBlur(position);
            alphaArray[1] = getTopBlur(pos);
        } else {
            alphaArray[0] = getBottomBlur(position);
            alphaArray[1] = getBottomBlur(pos);
        }
        return alphaArray;
    }

    /**
     * 读取page的scrollView上记录的顶部模糊系数
     *
     * @param position 位置下标
     */
    private float getTopBlur(int position) {
        View targetScrollView = getPageScrollView(position);
        // The value is a float tag kept on the page's scroll view, with 0f passed as the fallback
        // when the tag or the view is absent.
        return VViewUtils.getTag(targetScrollView, R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview, 0f);
    }

    @Nullable
    private View getPageScrollView(int position) {
        View pageView = getPageView(position);
        return findScrollView(pageView);
    }

    private int computeNextPosition(int position, float positionOffset, int positionOffsetPixels) {
        int size = getItemCount();
        int pagerPosition = getCurrentItem2();
        int nextPagerPos = position;
        // An offset of exactly 0 or 1 means the page is at rest, so the position itself is
        // returned. Mid-drag, a page left of the current item pairs with the current item.
        // Otherwise the next page is used, except on the last page, which pairs with itself. For
        // example, with 5 pages, position 2, current 2 and offset 0.4, the result is 3.
        if (positionOffset != 0 && positionOffset != 1) {
            if (position < pagerPosition) {
                nextPagerPos = pagerPosition;
            } else if (position != size - 1) {
                nextPagerPos = position + 1;
            }
        }
        return nextPagerPos;
    }

    /**
     * 计算当前位置需要设置的模糊系数
     *
     * @param position 位置下标
     */
    private float computeBlurAlpha(int position,int positionOffsetPixels, int currentItem, int nextPagerPos, boolean isTop) {
        // The bottom side always gets 1 on this path; only the top value is interpolated.
        float blurAlpha = 1;
        if (!isTop) {
            return blurAlpha;
        }
        float[] integers = computeBlurRange(position, currentItem, nextPagerPos, isTop);
        boolean left = position < currentItem;
        float mMaxAlpha = Math.max(integers[0], integers[1]);
        float mMinAlpha = Math.min(integers[0], integers[1]);
        float mDiffAlpha = mMaxAlpha - mMinAlpha;
        // This value, divided by 100 and multiplied by a pixel count, is the same as diff × pixels
        // / blurStepPx. The alpha therefore moves linearly over the first blurStepPx pixels and
        // then holds.
        float mEvaluateFraction = mDiffAlpha * 100 / blurStepPx;
        // Pixels the drag still has to travel before reaching the far page; this is 0 when
        // positionOffsetPixels equals the pager width.
        float closePosition = viewWidth - positionOffsetPixels;
        float mCurrentAlpha = 0f;
        // The page at position lies left of the selected one. When its blur is the lower value,
        // the alpha rises from it over the first blurStepPx pixels of offset. Otherwise it ramps
        // up from the minimum according to how close the drag is to finishing.
        if (left) {
            //向左 position --, currentItem ++
            if (integers[0] < integers[1]) {
                if (positionOffsetPixels <= blurStepPx) {
                    // For example, with blurStepPx 3, pair [0.2, 0.8] and 1px of offset, the
                    // result is 0.2 + 1/3 × 0.6 = 0.4; from 3px onward it stays at 0.8.
                    mCurrentAlpha = integers[0] + positionOffsetPixels / blurStepPx * mDiffAlpha;
                } else {
                    mCurrentAlpha = mMaxAlpha;
                }
            } else {
                mCurrentAlpha = mMinAlpha + mEvaluateFraction / 100 * Math.min(blurStepPx, closePosition);
            }

        } else {
            // 右 currentItem ++, position --
            if (integers[0] > integers[1]) {
                // Here the target page has the lower blur, so the alpha stays at the maximum until
                // the last blurStepPx pixels of the drag and then falls toward the target's value.
                if (closePosition <= blurStepPx) {
                    mCurrentAlpha = integers[1] + closePosition / blurStepPx * mDiffAlpha;
                } else {
                    mCurrentAlpha = mMaxAlpha;
                }
            } else {
                // For example, with blurStepPx 3, pair [0.1, 0.7] and 2px of offset, the result is
                // 0.1 + 0.6 × 2/3 = 0.5.
                mCurrentAlpha = mMinAlpha + mEvaluateFraction / 100 * Math.min(blurStepPx, positionOffsetPixels);
            }

        }
        // Clamps into [min, max] of the pair, because the ramps can overshoot, for example when
        // closePosition goes negative.
        float alpha = Math.min(mCurrentAlpha, mMaxAlpha);
        mCurrentAlpha = Math.max(alpha, mMinAlpha);
        // Diagnostics only; the blur tags are read again just for the log text.
        if (RomColorUtils.isDebug) {
            StringBuffer sb = new StringBuffer();
            sb.append("position  = " + position + ";");
            sb.append("currentItem  = " + currentItem + ";");
            sb.append("nextPagerPos  = " + nextPagerPos + ";");
            sb.append("mPositionOffset  = " + positionOffset + ";");
            sb.append("\npositionBlur  = " + getTopBlur(position) + ";");
            sb.append("currentItemBlur  = " + getTopBlur(currentItem) + ";");
            sb.append("nextPagerPosBlur  = " + getTopBlur(nextPagerPos) + ";");
            sb.append("\nmMaxAlpha  = " + mMaxAlpha + ";");
            sb.append("mMinAlpha  = " + mMinAlpha + ";");
            sb.append("mCurrentAlpha  = " + mCurrentAlpha + ";");
            VLogUtils.v("VViewpagerSwitchBlurMananger", "getTargetScollViewBlurAlpha: sb = " + sb);
        }
        return mCurrentAlpha;
    }

    /**
     * 读取page的scrollView上记录的底部模糊系数
     *
     * @param position 位置下标
     */
    private float getBottomBlur(int position) {
        // Same tag lookup as getTopBlur, but with the bottom-blur key.
        View targetScrollView = getPageScrollView(position);
        return VViewUtils.getTag(targetScrollView, R.id.orginui_vcommonlayout_bottomtargetview_blur_byrecyclerview, 0f);
    }

    private Object getAdapter2() {
        Object object = null;
        // Returns null when there is no pager yet or when the view group is neither pager type;
        // getPageView then falls back to the items.
        if (viewPager instanceof ViewPager) {
            object = ((ViewPager) viewPager).getAdapter();
        } else if (viewPager instanceof ViewPager2) {
            object = ((ViewPager2) viewPager).getAdapter();
        }
        return object;
    }

    private int getItemCount() {
        int count = 0;
        // Returns 0 when there is no adapter or no pager of a known type, so computeNextPosition
        // sees size 0.
        if (viewPager instanceof ViewPager) {
            if (((ViewPager) viewPager).getAdapter() == null) {
                return 0;
            }
            count = ((ViewPager) viewPager).getAdapter().getCount();
        } else if (viewPager instanceof ViewPager2) {
            RecyclerView.Adapter adapter = ((ViewPager2) viewPager).getAdapter();
            if (adapter == null) {
                return 0;
            }
            count = adapter.getItemCount();
        }
        return count;
    }

    private int getCurrentItem2() {
        int currentItem = 0;
        // Defaults to 0 when no pager of a known type is set.
        if (viewPager instanceof ViewPager) {
            currentItem = ((ViewPager) viewPager).getCurrentItem();
        } else if (viewPager instanceof ViewPager2) {
            currentItem = ((ViewPager2) viewPager).getCurrentItem();
        }
        return currentItem;
    }

    private int getViewWidth() {
        // Index 0 of the returned pair is taken as the width.
        int[] viewWidthHeight = VViewUtils.getViewWidthHeight(viewPager);
        return viewWidthHeight[0];
    }

    private void registerPageListener() {
        if (viewPager instanceof ViewPager) {
            ((ViewPager) viewPager).addOnPageChangeListener(this);
        } else if (viewPager instanceof ViewPager2) {
            ((ViewPager2) viewPager).registerOnPageChangeCallback(this);
        }
    }

    /**
     * 按当前选中的页重新设置一次当前页
     */
    private void syncCurrentItem() {
        // Sets the pager's own current index again after registration. ViewPager2 gets no smooth
        // scroll, so the jump is immediate.
        if (viewPager == null) {
            return;
        }
        int currentItem = getCurrentItem2();
        if (currentItem < 0) {
            return;
        }
        if (viewPager instanceof ViewPager) {
            ((ViewPager) viewPager).setCurrentItem(currentItem);
        } else if (viewPager instanceof ViewPager2) {
            ((ViewPager2) viewPager).setCurrentItem(currentItem, false);
        }
    }

    private void updateBlurOnState(int position, boolean isCallOnPageSelected) {
        // During a drag or settle, the coordinator must stop refreshing the bar alphas so that the
        // values from onPageScrolled are not overwritten. Every other state, including the initial
        // MIN_VALUE, turns refresh back on.
        if (pagerState == ViewPager.SCROLL_STATE_DRAGGING || pagerState == ViewPager.SCROLL_STATE_SETTLING) {
            layoutCoordinator.setRefreshTopViewBlurAlpha(false);
            layoutCoordinator.setRefreshBottomViewBlurAlpha(false);
        } else {
            layoutCoordinator.setRefreshTopViewBlurAlpha(true);
            layoutCoordinator.setRefreshBottomViewBlurAlpha(true);
            // Passing the same position twice makes updateBlurForPages take its rebind branch.
            updateBlurForPages(position, position);
        }
    }

    private void updateBlurForPages(int fromPos, int toPos) {
        // With two distinct pages, each is rebound separately. If either view cannot be resolved,
        // every page is refreshed instead.
        if (fromPos != toPos) {
            View fromView = getPageView(fromPos);
            View toView = getPageView(toPos);
            refreshBlur(fromView);
            refreshBlur(toView);
            if (fromView == null || toView == null) {
                refreshAllBlur();
            }
        } else {
            // Refreshes all pages first and then rebinds the coordinator's anchors to the target
            // page's scroll views, so the bars follow the page that is now shown.
            refreshAllBlur();
            View inflateView = getPageView(toPos);
            if (inflateView == null) {
                // An unresolved page, for example a fragment without a view, falls back to the
                // pager's first child as the lookup root.
                inflateView = layoutCoordinator.getTargetViewPager().getChildAt(0);
            }
            View nestScrollView = findNestScrollView(inflateView);
            View scrollView = findScrollView(inflateView);
            View topAnchorTopView = getTopBarAnchorView(inflateView);
            View bottomAnchorTopView = getBottomBarAnchorView(inflateView);
            // The last argument combines the refresh flag, which was just set in
            // updateBlurOnState, with whether blur is enabled.
            layoutCoordinator.applyAnchorViews(nestScrollView, scrollView, topAnchorTopView, bottomAnchorTopView, true, layoutCoordinator.isRefreshTopViewBlurAlpha() && layoutCoordinator.isBlurEnabled());
            layoutCoordinator.resetAnchorState();
        }
    }

    private void setBottomBarAlpha(float bottomAlpha) {
        View bottomBarView = layoutCoordinator.getTargetBottomBarView();
        // Each bar type takes the alpha through its own setter. For the navigation view, the
        // divider line also fades; any other type receives only the material alpha.
        if (bottomBarView instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) bottomBarView).setBlurAlphaAndMaterialAlpha(bottomAlpha);
        } else if (bottomBarView instanceof VBottomNavigationView) {
            VBlurUtils.setMaterialAlpha(bottomBarView, bottomAlpha);
            ((VBottomNavigationView) bottomBarView).setDividerLineAlpha(bottomAlpha);
        } else if (bottomBarView instanceof VLinearMenuView){
            ((VLinearMenuView) bottomBarView).setVLinearMenuViewBlureAlpha(bottomAlpha);
        } else {
            VBlurUtils.setMaterialAlpha(bottomBarView, bottomAlpha);
        }
    }

    private void setTopBarAlpha(float topAlpha) {
        View topBarView = layoutCoordinator.getTargetTopBarView();
        // A blur layout is updated through the shared layout helper together with the coordinator;
        // any other view receives only the material alpha.
        if (topBarView instanceof VBlurLinearLayout) {
            CommonLayoutUtils.updateBlurAlpha(layoutCoordinator, (VBlurLinearLayout) topBarView, topAlpha);
        } else {
            VBlurUtils.setMaterialAlpha(topBarView, topAlpha);
        }
    }

    /**
     * 更新所有页面的blur
     */
    public void refreshAllBlur() {
        // Iterates over the item list, not the adapter count. Pages whose view is null are skipped
        // inside refreshBlur.
        for (int i = 0; i < VCollectionUtils.size(items); i++) {
            View pageView = getPageView(i);
            refreshBlur(pageView);
        }
    }

    /**
     * 更新指定view的页面的blur
     *
     */
    public void refreshBlur(View inflateView) {
        // Null pages, such as fragments without a created view, are ignored.
        if (inflateView == null) {
            return;
        }

        final View nestScrollView = findNestScrollView(inflateView);
        final View finalScrollView = findScrollView(inflateView);

        // Binds right away and once more after the next layout pass, because the found views may
        // not have their final layout yet.
        layoutCoordinator.bindAnchorViews(nestScrollView, finalScrollView);
        layoutCoordinator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so each call adds exactly one deferred
                // rebind.
                layoutCoordinator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutCoordinator.bindAnchorViews(nestScrollView, finalScrollView);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State and width are stored before the empty check, so they stay current even when no
        // items are set.
        pagerState = state;
        StringBuffer sb = new StringBuffer();
        viewWidth = getViewWidth();
        if (VCollectionUtils.isEmpty(items)) {
            return;
        }
        int pagerPosition = getCurrentItem2();
        // Always passes the pager's current index, so reaching idle rebinds the anchors to
        // whichever page ended up selected.
        updateBlurOnState(pagerPosition, false);
        if (RomColorUtils.isDebug) {
            int key = VResUtils.getIdentifier(context, "view_cache_test_tag", "id");
            sb.append("mTargetViewPager  = " + VStringUtils.getObjectSimpleToString(viewPager) + ";");
            sb.append("mViewpagerState  = " + pagerState + ";");
            sb.append("mPositionOffset  = " + positionOffset + ";");
            sb.append("getCurrentItem  = " + pagerPosition + ";");
            View targetScrollView = layoutCoordinator.getTargetScrollView();
            sb.append("\nfromViewCacheTestTag  = 【" + VViewUtils.getTag(targetScrollView, key) + "】;");
            sb.append("fromTargetScrollView  = 【" + VStringUtils.getObjectSimpleToString(targetScrollView) + "】;");
            sb.append("fromTargetCalculator  = 【" + VStringUtils.getObjectSimpleToString(VViewUtils.getTag(targetScrollView, R.id.tagkey_scrollview_calculator)) + "】;");
            sb.append("fromTargetScrollViewTagBlur  = 【" + String.valueOf(VViewUtils.getTag(targetScrollView, R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview, 0f)) + "】;");
            VLogUtils.e("VViewpagerSwitchBlurMananger", "onPageScrollStateChanged: sb = " + sb);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Recorded before the empty check so that the debug logs in the other callbacks see the
        // latest value.
        this.positionOffset = positionOffset;
        if (VCollectionUtils.isEmpty(items)) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        int currentItem = getCurrentItem2();
        if (VLogUtils.sIsDebugOn) {
            sb.append("currentItem  = " + currentItem + ";");
            sb.append("position  = " + position + ";");
        }
        float topAlpha, bottomAlpha;
        int diff = Math.abs(position - currentItem);
        // When the scroll position is more than one page away from the selected page, as in a
        // jump, no pairwise blend is done. Each bar takes the highest blur among the pages in
        // between.
        if (diff > 1) {
            int start = Math.min(position, currentItem);
            int maxPosition = Math.max(position, currentItem);
            // 一口气滑过多个页面的时候，上下模糊系数取每个page的最大值
            maxPosition = Math.max(lastPosition, maxPosition);
            topAlpha = 0f;
            bottomAlpha = 0f;
            for (int i = start; i <= maxPosition; i++) {
                float top = getTopBlur(i);
                float bottom = getBottomBlur(i);
                topAlpha = Math.max(topAlpha, top);
                bottomAlpha = Math.max(bottomAlpha, bottom);
            }
        } else {
            // Otherwise the alpha is blended between the page at position and its partner page.
            int nextPagerPos = computeNextPosition(position, positionOffset, positionOffsetPixels);
            if (RomColorUtils.isDebug) {
                int key = VResUtils.getIdentifier(context, "view_cache_test_tag", "id");
                sb.append("position  = " + position + ";");
                sb.append("currentItem  = " + currentItem + ";");
                sb.append("nextPagerPos  = " + nextPagerPos + ";");
                sb.append("positionOffset  = " + positionOffset + ";");
                sb.append("positionOffsetPixels  = " + positionOffsetPixels + ";");
                View targetScrollView = layoutCoordinator.getTargetScrollView();
                sb.append("\nfromViewCacheTestTag  = 【" + VViewUtils.getTag(targetScrollView, key) + "】;");
                sb.append("fromTargetScrollView  = 【" + VStringUtils.getObjectSimpleToString(targetScrollView) + "】;");
                sb.append("fromTargetCalculator  = 【" + VStringUtils.getObjectSimpleToString(VViewUtils.getTag(targetScrollView, R.id.tagkey_scrollview_calculator)) + "】;");
                sb.append("fromTargetScrollViewTagBlur  = 【" + String.valueOf(VViewUtils.getTag(targetScrollView, R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview, 0f)) + "】;");
                View toTargetScrollView = findScrollView(getPageView(nextPagerPos));
                sb.append("\ntoViewCacheTestTag  = 【" + VViewUtils.getTag(toTargetScrollView, key) + "】;");
                sb.append("toTargetScrollView  = 【" + VStringUtils.getObjectSimpleToString(toTargetScrollView) + "】;");
                sb.append("toTargetCalculator  = 【" + VStringUtils.getObjectSimpleToString(VViewUtils.getTag(toTargetScrollView, R.id.tagkey_scrollview_calculator)) + "】;");
                sb.append("toTargetScrollViewTagBlur  = 【" + String.valueOf(VViewUtils.getTag(toTargetScrollView, R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview, 0f)) + "】;");
            }
            topAlpha = computeBlurAlpha(position, positionOffsetPixels, currentItem, nextPagerPos, true);
            bottomAlpha = computeBlurAlpha(position, positionOffsetPixels, currentItem, nextPagerPos, false);
        }
        if (RomColorUtils.isDebug) {
            VLogUtils.d("VViewpagerSwitchBlurMananger", "onPageScrolled: sb = " + sb);
        }
        // All pages are rebound before the bar alphas are set, so the alphas from this frame are
        // applied last.
        refreshAllBlur();
        setTopBarAlpha(topAlpha);
        setBottomBarAlpha(bottomAlpha);
    }

    @Override
    public void onPageSelected(int position) {
        // The previous index is shifted before the empty check, so lastPosition keeps tracking
        // selections even without items.
        this.lastPosition = this.currentPosition;
        this.currentPosition = position;
        if (VCollectionUtils.isEmpty(items)) {
            return;
        }
        if (RomColorUtils.isDebug) {
            StringBuffer sb = new StringBuffer();
            sb.append("position  = " + position + ";");
            sb.append("mPositionOffset  = " + positionOffset + ";");
            VLogUtils.w("VViewpagerSwitchBlurMananger", "onPageSelected: sb = " + sb);
        }
        // If the pager is still dragging or settling, this only keeps refresh off; the rebind
        // happens when the state later becomes idle.
        updateBlurOnState(position, true);
    }

    /**
     * 移除指定的页面项
     *
     */
    public void removeItem(AdapterItem item) {
        VCollectionUtils.removeItem(items, item);
    }

    /**
     * 设置当前的页面项列表
     *
     * @param newItems 页面项列表
     */
    public void setItems(List<AdapterItem> newItems) {
        // A null list is treated as empty, which clears all items.
        if (newItems == null) {
            newItems = new ArrayList<>();
        }
        // Collects the old entries that are missing from the new list before the list is replaced,
        // because clear() would otherwise lose them.
        List<AdapterItem> removeItems = new ArrayList<>();
        for (int i = 0; i < VCollectionUtils.size(items); i++) {
            if (!newItems.contains(items.get(i))) {
                removeItems.add(items.get(i));
            }
        }
        items.clear();
        items.addAll(newItems);
        // Each dropped entry is then passed to removeItem. Duplicates in the old list are
        // collected once per occurrence.
        for (Object removeItem : removeItems) {
            removeItem((AdapterItem) removeItem);
        }
    }

    /**
     * 设置ViewPager以及是否为搜索模式
     *
     */
    public void setViewPager(final ViewGroup mTargetViewPager, boolean isSearchMode) {
        if (mTargetViewPager == null) {
            return;
        }
        // Passing the pager already in use is a no-op, so it is not unregistered and registered
        // again.
        if (viewPager == mTargetViewPager) {
            return;
        }
        // The old pager is torn down first, while the field still points to it, and only then
        // replaced.
        resetState();
        viewPager = mTargetViewPager;
        this.isSearchMode = isSearchMode;
        registerPageListener();
        // Registration comes before syncing the current item, so this object is already attached
        // when the index is set again.
        syncCurrentItem();
    }
}
