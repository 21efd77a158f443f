/*
 * Extends CoordinatorLayout with a set of cooperating child views that other components look up by
 * resource id: top and bottom bars, a pager, scroll and nested-scroll views, a blank view, anchor
 * views, and search-result versions of several of these. The constructor reads these ids and the
 * behaviour flags from styled attributes once. Getters then find each view lazily and cache it in
 * a field, and the resolve methods passed isRefresh=true force a new lookup. Scroll-related
 * lookups go through findTargetViewInPager, which searches the current page of the active
 * ViewPager or ViewPager2 through the adapter's IVCommonLayoutViewpagerSwitchBlurCallback. When
 * the start-side search flag is set, that lookup uses the search-result pager instead. The app bar
 * and toolbar are found by scanning children and cached, and expandAppbarLayoutIfAllowed chains
 * several of these checks into one guarded expansion.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import callback.IVCommonLayoutViewpagerSwitchBlurCallback;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;

public class VCoordinatorLayout extends CoordinatorLayout {
    /**
     * An id field holding -1 means its attribute was absent. Lookups with such an id go to
     * VViewUtils.findViewById unchanged. Each id field is paired with a cached View field, which
     * stays null until a lookup succeeds.
     */
    @IdRes
    private int targetTopBarViewId = -1;
    private View targetTopBarView;
    private int targetViewPagerId = -1;
    protected ViewGroup targetViewPager;
    @IdRes
    private int targetNestScrollId = -1;
    protected View targetNestScroll;
    @IdRes
    private int targetScrollViewId = -1;
    protected View targetScrollView;
    private int targetVBlankViewId = -1;
    private View targetVBlankView;
    @IdRes
    private int targetBottomBarViewId = -1;
    private View targetBottomBarView;
    private int titleAddmoreSearchViewResultViewPagerId = -1;
    private ViewGroup titleAddmoreSearchViewResultViewPager;
    private int titleAddmoreSearchViewResultScrollViewId = -1;
    private View titleAddMoreSearchViewResultScrollView;
    private int titleAddMoreSearchViewResultScrollViewWindowBgColorResId;
    private int titleAddmoreSearchViewResultNestScrollId = -1;
    private View titleAddmoreSearchViewResultNestScroll;

    /**
     * Defaults to 0 and is replaced only by the vtitleAddMoreViewType attribute. This class only
     * reads it back through getTitleAddMoreViewType.
     */
    private int titleAddMoreViewType = 0;
    private int titleAddMoreViewLayoutResId = -1;
    protected View titleAddMoreView;
    private boolean titleShowSearchMenu;
    /**
     * Toggled through the protected setters. The start-side flag changes which pager
     * findTargetViewInPager searches, and it also makes isViewPagerScrolledCheckExpanded return
     * false.
     */
    private boolean isVSearchViewInSearchByStart = false;
    private boolean isVSearchViewInSearchByEnd = false;
    private boolean appbarLayoutBehaviorInterceptTouchEvent = true;
    private boolean appbarLayoutOvserScrollEnable = false;
    private int appbarLayoutOvserScrollOffsetDown = 0;
    private boolean appbarLayoutExpandedCollapsedDragEnable = false;
    private int targetTopBarAnchorBottomViewId = -1;
    private View targetTopBarAnchorBottomView;
    private int targetTopBarSearchViewResultAnchorBottomViewId = -1;
    private View targetTopBarSearchViewResultAnchorBottomView;
    /**
     * Defaults to 65535 when the attribute is absent. The bottom-bar flag below uses the same
     * default.
     */
    private int targetTopBarAnchorBottomViewFlag;
    private int targetBottomBarAnchorTopViewId = -1;
    private View targetBottomBarAnchorTopView;
    private int targetBottomBarAnchorTopViewFlag;
    private boolean scrollViewClipChildren = false;
    private float romVersion;
    private boolean visKeepAppbarlayoutExpandedByItemCountLess = true;
    private boolean viewPagerScrolledCheckExpanded = false;
    private boolean checkTargetViewLayoutChangeClose = true;
    /**
     * Final because it is assigned only from the visTargetScrollViewBelowBarLayout attribute in
     * the constructor. It cannot change after inflation.
     */
    private final boolean targetScrollViewBelowBarLayout;
    private boolean targetScrollViewCheckItemDecoration;
    private boolean targetScrollViewItemDecorationDrawable = false;

    public VCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Inflation goes through the three-argument constructor with the coordinatorLayoutStyle
        // theme attribute as the default style.
        this(context, attrs, R.attr.coordinatorLayoutStyle);
    }

    public VCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray;
        // A zero defStyleAttr means no theme attribute was supplied. In that case the
        // Torviria_VCoordinatorLayout_CoordinatorLayout style is the fallback default style
        // resource. Otherwise the theme attribute alone provides the defaults.
        if (defStyleAttr == 0) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.VCoordinatorLayout, defStyleAttr, R.style.Torviria_VCoordinatorLayout_CoordinatorLayout);
        } else {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.VCoordinatorLayout, defStyleAttr, 0);
        }
        scrollViewClipChildren = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vIsScrollViewClipChildren, false);
        appbarLayoutBehaviorInterceptTouchEvent = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vappbarLayoutBehaviorInterceptTouchEvent, true);
        targetScrollViewBelowBarLayout = typedArray.getBoolean(R.styleable.VCoordinatorLayout_visTargetScrollViewBelowBarLayout, false);
        targetScrollViewCheckItemDecoration = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vIsTargetScrollViewCheckItemDecoration, false);
        targetScrollViewItemDecorationDrawable = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vIsTargetScrollViewItemDecorationDrawableString, false);

        targetTopBarViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarViewId, -1);
        targetViewPagerId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetViewPagerId, -1);
        targetNestScrollId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetNestScrollId, -1);
        targetScrollViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetScrollViewId, -1);
        targetVBlankViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetVBlankViewId, -1);
        targetBottomBarViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetBottomBarViewId, -1);
        titleAddMoreViewType = typedArray.getInt(R.styleable.VCoordinatorLayout_vtitleAddMoreViewType, 0);
        titleAddmoreSearchViewResultViewPagerId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultViewPagerId, -1);
        titleAddmoreSearchViewResultScrollViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultScrollViewId, -1);
        titleAddMoreSearchViewResultScrollViewWindowBgColorResId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultScrollViewWindowBgColorResId, 0);
        titleAddmoreSearchViewResultNestScrollId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultNestScrollId, -1);
        titleAddMoreViewLayoutResId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreViewLayoutResId, -1);
        titleShowSearchMenu = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vtitleShowSearchMenu, false);
        appbarLayoutOvserScrollEnable = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vappbarLayoutOvserScrollEnable, ListItemDefaults.isAppbarOverScrollSupported(mContext));
        // The attribute's value is ANDed with the same support check that supplies its default. An
        // XML value of true still ends up false when ListItemDefaults.isAppbarOverScrollSupported
        // returns false.
        appbarLayoutOvserScrollEnable = appbarLayoutOvserScrollEnable && ListItemDefaults.isAppbarOverScrollSupported(mContext);
        appbarLayoutOvserScrollOffsetDown = typedArray.getDimensionPixelSize(R.styleable.VCoordinatorLayout_vappbarLayoutOvserScrollOffsetDown, ListItemDefaults.getAppbarOverScrollOffsetDown(mContext));
        // The pull-down offset is kept only while overscroll is enabled, and negative sizes are
        // clamped. With overscroll on, -8px becomes 0 and 24px stays 24. With overscroll off, any
        // value becomes 0.
        appbarLayoutOvserScrollOffsetDown = appbarLayoutOvserScrollEnable ? Math.max(appbarLayoutOvserScrollOffsetDown, 0) : 0;
        appbarLayoutExpandedCollapsedDragEnable = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vappbarLayoutExpandedCollapsedDragEnable, false);
        targetTopBarAnchorBottomViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarAnchorBottomViewId, -1);
        targetTopBarSearchViewResultAnchorBottomViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarSearchViewResultAnchorBottomViewId, -1);
        targetTopBarAnchorBottomViewFlag = typedArray.getInt(R.styleable.VCoordinatorLayout_vtargetTopBarAnchorBottomViewFlag, 65535);
        targetBottomBarAnchorTopViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetBottomBarAnchorTopViewId, -1);
        targetBottomBarAnchorTopViewFlag = typedArray.getInt(R.styleable.VCoordinatorLayout_vtargetBottomBarAnchorTopViewFlag, 65535);
        // Recycling has to follow the last attribute read. After this call the TypedArray must not
        // be touched.
        typedArray.recycle();
        // The ROM version is read once here and cached. getRomVersion returns this value without
        // querying again.
        this.romVersion = VRomVersionUtils.getMergedRomVersion(mContext);
    }

    /**
     * Returns the cached view unless isRefresh is true or nothing is cached yet. A cached null
     * therefore triggers a new search of this layout's hierarchy on every call. Callers store the
     * result back into their field, so a successful lookup is reused afterwards.
     */
    protected <T extends View> T findTargetView(@IdRes int targetViewId, View targetView, boolean isRefresh) {
        if (targetView != null && !isRefresh) {
            return (T) targetView;
        }
        return VViewUtils.findViewById(this, targetViewId);
    }

    /**
     * Uses the same caching rule as findTargetView, but looks first inside the current page of a
     * pager. Example: with the start-side search flag set, a configured result pager, and a
     * current page containing the id, the view comes from that page. If the page lacks the id, the
     * search repeats over the whole layout.
     */
    protected <T extends View> T findTargetViewInPager(@IdRes int targetViewId, View targetView, boolean isRefresh) {
        if (targetView != null && !isRefresh) {
            return (T) targetView;
        }
        // 左侧搜索打开时使用搜索结果的Pager
        boolean useSearchPager = isVSearchViewInSearchByStart();
        ViewGroup targetPager = useSearchPager ? getTitleAddmoreSearchViewResultViewPager() : getTargetViewPager();
        // 没有Pager时直接在当前布局中查找
        if (targetPager == null) {
            return VViewUtils.findViewById(this, targetViewId);
        }

        View viewInPager = extractViewFromPager(targetPager, targetViewId);
        if (viewInPager == null) {
            // 当前页中未找到时在当前布局中查找
            viewInPager = VViewUtils.findViewById(this, targetViewId);
        }
        return (T) viewInPager;
    }

    /**
     * 从指定的ViewPager/ViewPager2的当前页中提取目标View
     */
    private View extractViewFromPager(ViewGroup pager, int targetViewId) {
        int currentItem = -1;
        Object pagerAdapter = null;
        IVCommonLayoutViewpagerSwitchBlurCallback adapterCallback = null;

        if (pager instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) pager;
            currentItem = viewPager.getCurrentItem();
            pagerAdapter = viewPager.getAdapter();
            if (pagerAdapter instanceof IVCommonLayoutViewpagerSwitchBlurCallback) {
                adapterCallback = (IVCommonLayoutViewpagerSwitchBlurCallback) pagerAdapter;
            }
        } else if (pager instanceof ViewPager2) {
            ViewPager2 viewPager2 = (ViewPager2) pager;
            currentItem = viewPager2.getCurrentItem();
            pagerAdapter = viewPager2.getAdapter();
            if (pagerAdapter instanceof IVCommonLayoutViewpagerSwitchBlurCallback) {
                adapterCallback = (IVCommonLayoutViewpagerSwitchBlurCallback) pagerAdapter;
            }
        }

        // 校验Adapter是否实现回调接口
        if (pagerAdapter != null && adapterCallback == null) {
            throw new RuntimeException("请在ViewPager的Adapter中实现 IVCommonLayoutViewpagerSwitchBlurCallback 接口;" +
                    "viewpager=" + VResUtils.getIdResNameByValue(pager));
        }

        // 获取当前页View并查找目标View
        View pagerContentView = adapterCallback != null ? adapterCallback.getItemView(currentItem) : null;
        return pagerContentView != null ? VViewUtils.findViewById(pagerContentView, targetViewId) : null;
    }

    public View resolveTargetNestScroll(boolean isRefresh) {
        targetNestScroll = findTargetViewInPager(targetNestScrollId, targetNestScroll, isRefresh);
        return targetNestScroll;
    }

    public View resolveTargetScrollView(boolean isRefresh) {
        targetScrollView = findTargetViewInPager(targetScrollViewId, targetScrollView, isRefresh);
        // The item-decoration drawable flag from the attributes is written as a tag on the
        // resolved scroll view every time it is resolved, including refreshes. The tag follows
        // whichever view the lookup returns.
        VViewUtils.setTag(targetScrollView, com.torviria.core.R.id.torviria_vcore_targetscrollview_itemdecoration_drawacontent_rom16_0, targetScrollViewItemDecorationDrawable);
        return targetScrollView;
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // 始终返回传入的insets，不使用子View处理后的结果
        super.dispatchApplyWindowInsets(insets);
        return insets;
    }

    public boolean hasCollapsingToolbarLayout() {
        // Both calls go through getAppBarLayout, which after the first successful scan returns its
        // cached field.
        if (getAppBarLayout() == null) {
            return false;
        }
        return getAppBarLayout().getCollapsingToolbarLayout() != null;
    }

    public boolean isAppbarLayoutExpandedCollapsedDragEnable() {
        return appbarLayoutExpandedCollapsedDragEnable;
    }

    @Nullable
    public VAppBarLayout getAppBarLayout() {
        // Only direct children are scanned, and the first VAppBarLayout wins. Once found, it is
        // never re-scanned, even if it is removed later. While none is found, every call scans
        // again.
        if (appBarLayout != null) {
            return appBarLayout;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof VAppBarLayout) {
                appBarLayout = (VAppBarLayout) child;
                break;
            }
        }
        return appBarLayout;
    }

    private VAppBarLayout appBarLayout;

    public <T> T resolveTargetVBlankView(boolean isRefresh) {
        targetVBlankView = findTargetViewInPager(targetVBlankViewId, targetVBlankView, isRefresh);
        return (T) targetVBlankView;
    }

    public <T extends View> T resolveTitleAddMoreSearchViewResultScrollView(boolean isRefresh) {
        titleAddMoreSearchViewResultScrollView = findTargetViewInPager(titleAddmoreSearchViewResultScrollViewId, titleAddMoreSearchViewResultScrollView, isRefresh);
        return (T) titleAddMoreSearchViewResultScrollView;
    }

    public View resolveTitleAddmoreSearchViewResultNestScroll(boolean isRefresh) {
        titleAddmoreSearchViewResultNestScroll = findTargetViewInPager(titleAddmoreSearchViewResultNestScrollId, titleAddmoreSearchViewResultNestScroll, isRefresh);
        return titleAddmoreSearchViewResultNestScroll;
    }

    public VToolbar getVToolbar() {
        // The fixed toolbar id is tried first with findViewById. A non-null result is cached, so
        // later calls skip both this search and the top-bar fallback.
        if (vToolbar == null) {
            vToolbar = findViewById(R.id.orginui_vcommonlayout_toptargetview_vtoobar);
        }
        if (vToolbar != null) {
            return vToolbar;
        }

        View targetTopBar = getTargetTopBarView();
        if (targetTopBar == null) {
            return null;
        }
        // A top bar that is itself a VToolbar is cached directly and then also scanned as a
        // container. A top bar that is neither a VToolbar nor a ViewGroup yields null.
        if (targetTopBar instanceof VToolbar) {
            vToolbar = (VToolbar) targetTopBar;
        } else if (!(targetTopBar instanceof ViewGroup)) {
            return null;
        }
        ViewGroup container = (ViewGroup) targetTopBar;
        // The loop does not break, so when several direct children are VToolbars, the last one is
        // kept. Children nested deeper are not searched.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof VToolbar) {
                vToolbar = (VToolbar) child;
            }
        }
        return vToolbar;
    }

    private VToolbar vToolbar;

    public boolean isAppbarLayoutBehaviorInterceptTouchEvent() {
        return appbarLayoutBehaviorInterceptTouchEvent;
    }

    public int getAppbarLayoutOvserScrollOffsetDown() {
        return appbarLayoutOvserScrollOffsetDown;
    }

    public boolean isAppbarLayoutOvserScrollEnable() {
        return appbarLayoutOvserScrollEnable;
    }

    /**
     * Returns null when no app bar child exists. Otherwise it returns the app bar's overscroll
     * object for this coordinator.
     */
    public com.torviria.widget.vcoordinatorlayout.resources.AppBarOverscroll getAppBarOverscroll() {
        VAppBarLayout appBarLayout = getAppBarLayout();
        if (appBarLayout == null) {
            return null;
        }
        return appBarLayout.getOverscroll(this);
    }

    /**
     * With no app bar present, the layout counts as at the top, returning true rather than false.
     */
    public boolean isAppbarLayoutAtTop() {
        VAppBarLayout appBarLayout = getAppBarLayout();
        if (appBarLayout == null) {
            return true;
        }
        return appBarLayout.isAtTop();
    }

    public View getTargetTopBarView() {
        targetTopBarView = findTargetView(targetTopBarViewId, targetTopBarView, false);
        return targetTopBarView;
    }

    /**
     * The type parameter is unchecked. A caller asking for the wrong type gets a
     * ClassCastException at its own assignment, not here.
     */
    public <T> T getTargetVBlankView() {
        return resolveTargetVBlankView(false);
    }

    public int getTargetTopBarViewId() {
        return targetTopBarViewId;
    }

    public ViewGroup getTargetViewPager() {
        // The result is cast to ViewGroup, so an id that points at a non-ViewGroup view throws a
        // ClassCastException here.
        targetViewPager = (ViewGroup) findTargetView(targetViewPagerId, targetViewPager, false);
        return targetViewPager;
    }

    public int getTargetViewPagerId() {
        return targetViewPagerId;
    }

    public View getTargetNestScroll() {
        return resolveTargetNestScroll(false);
    }

    public int getTargetNestScrollId() {
        return targetNestScrollId;
    }

    public View getTargetScrollView() {
        return resolveTargetScrollView(false);
    }

    public int getTargetScrollViewId() {
        return targetScrollViewId;
    }

    public View getTargetTopBarAnchorBottomView() {
        targetTopBarAnchorBottomView = findTargetView(targetTopBarAnchorBottomViewId, targetTopBarAnchorBottomView, false);
        return targetTopBarAnchorBottomView;
    }

    public int getTargetTopBarAnchorBottomViewId() {
        return targetTopBarAnchorBottomViewId;
    }

    public View getTargetTopBarSearchViewResultAnchorBottomView() {
        targetTopBarSearchViewResultAnchorBottomView = findTargetView(targetTopBarSearchViewResultAnchorBottomViewId, targetTopBarSearchViewResultAnchorBottomView, false);
        return targetTopBarSearchViewResultAnchorBottomView;
    }

    public int getTargetTopBarSearchViewResultAnchorBottomViewId() {
        return targetTopBarSearchViewResultAnchorBottomViewId;
    }

    public int getTargetTopBarAnchorBottomViewFlag() {
        return targetTopBarAnchorBottomViewFlag;
    }

    public int getTargetTopBarSearchViewResultAnchorBottomViewFlag() {
        // Returns targetTopBarAnchorBottomViewFlag, the same field as
        // getTargetTopBarAnchorBottomViewFlag.
        return targetTopBarAnchorBottomViewFlag;
    }

    public View getTargetBottomBarAnchorTopView() {
        targetBottomBarAnchorTopView = findTargetView(targetBottomBarAnchorTopViewId, targetBottomBarAnchorTopView, false);
        return targetBottomBarAnchorTopView;
    }

    public int getTargetBottomBarAnchorTopViewId() {
        return targetBottomBarAnchorTopViewId;
    }

    public int getTargetBottomBarAnchorTopViewFlag() {
        return targetBottomBarAnchorTopViewFlag;
    }

    public int getTargetBottomBarViewId() {
        return targetBottomBarViewId;
    }

    public View getTargetBottomBarView() {
        targetBottomBarView = findTargetView(targetBottomBarViewId, targetBottomBarView, false);
        if (targetBottomBarView == null) {
            // When the id is not inside this layout, the search widens to the activity obtained
            // from the context. A null from that search is also stored, so the next call repeats
            // both searches.
            targetBottomBarView = VViewUtils.findViewById(VViewUtils.getActivityFromContext(mContext), targetBottomBarViewId);
        }
        return targetBottomBarView;
    }

    public <T extends View> T getTitleAddMoreSearchViewResultScrollView() {
        return resolveTitleAddMoreSearchViewResultScrollView(false);
    }

    public int getTitleAddMoreSearchViewResultScrollViewWindowBgColorResId() {
        // A configured color resource id is used when VResUtils accepts it. Otherwise the id comes
        // from the toolbar's window background and is written back to the field. Later calls can
        // then return that id when VResUtils accepts it.
        if (VResUtils.isAvailableResId(titleAddMoreSearchViewResultScrollViewWindowBgColorResId)) {
            return titleAddMoreSearchViewResultScrollViewWindowBgColorResId;
        }
        return titleAddMoreSearchViewResultScrollViewWindowBgColorResId = VToolbarUtils.getWindowBgColorResId(getVToolbar());
    }

    public <T extends View> T getTitleAddMoreView() {
        // Unchecked cast of the stored titleAddMoreView field. No lookup by id happens here.
        return (T) titleAddMoreView;
    }

    public int getTitleAddMoreViewLayoutResId() {
        return titleAddMoreViewLayoutResId;
    }

    public int getTitleAddMoreViewType() {
        return titleAddMoreViewType;
    }

    public View getTitleAddmoreSearchViewResultNestScroll() {
        return resolveTitleAddmoreSearchViewResultNestScroll(false);
    }

    public int getTitleAddmoreSearchViewResultNestScrollId() {
        return titleAddmoreSearchViewResultNestScrollId;
    }

    public int getTitleAddmoreSearchViewResultScrollViewId() {
        return titleAddmoreSearchViewResultScrollViewId;
    }

    public ViewGroup getTitleAddmoreSearchViewResultViewPager() {
        // Like getTargetViewPager, this casts the lookup result to ViewGroup.
        // findTargetViewInPager reads it while the start-side search flag is set.
        titleAddmoreSearchViewResultViewPager = (ViewGroup) findTargetView(titleAddmoreSearchViewResultViewPagerId, titleAddmoreSearchViewResultViewPager, false);
        return titleAddmoreSearchViewResultViewPager;
    }

    public int getTitleAddmoreSearchViewResultViewPagerId() {
        return titleAddmoreSearchViewResultViewPagerId;
    }

    public boolean isCheckTargetViewLayoutChangeClose() {
        return checkTargetViewLayoutChangeClose;
    }

    public boolean isVisKeepAppbarlayoutExpandedByItemCountLess() {
        return visKeepAppbarlayoutExpandedByItemCountLess;
    }

    public boolean isScrollViewClipChildren() {
        return scrollViewClipChildren;
    }

    public float getRomVersion() {
        return romVersion;
    }

    public boolean isTargetScrollViewBelowBarLayout() {
        return targetScrollViewBelowBarLayout;
    }

    public void setAppbarLayoutBehaviorInterceptTouchEvent(boolean appbarLayoutBehaviorInterceptTouchEvent) {
        this.appbarLayoutBehaviorInterceptTouchEvent = appbarLayoutBehaviorInterceptTouchEvent;
    }

    public void setAppbarLayoutOvserScrollEnable(boolean appbarLayoutOvserScrollEnable) {
        // Assigns the flag without the support check the constructor applies and leaves the
        // pull-down offset unchanged. If overscroll was disabled at construction, the offset stays
        // 0 after this call.
        this.appbarLayoutOvserScrollEnable = appbarLayoutOvserScrollEnable;
    }

    public void setCheckTargetViewLayoutChangeClose(boolean checkTargetViewLayoutChangeClose) {
        this.checkTargetViewLayoutChangeClose = checkTargetViewLayoutChangeClose;
    }

    protected void setIsVSearchViewInSearchByEnd(boolean isVSearchViewInSearchByEnd) {
        this.isVSearchViewInSearchByEnd = isVSearchViewInSearchByEnd;
    }

    protected void setIsVSearchViewInSearchByStart(boolean isVSearchViewInSearchByStart) {
        // Changing this flag does not clear the cached scroll views. A subsequent resolve call
        // needs isRefresh=true to search the other pager.
        this.isVSearchViewInSearchByStart = isVSearchViewInSearchByStart;
    }

    public void setScrollViewClipChildren(boolean isClip) {
        scrollViewClipChildren = isClip;
    }

    public void setViewPagerScolledCheckExpanded(boolean viewPagerScrolledCheckExpanded) {
        this.viewPagerScrolledCheckExpanded = viewPagerScrolledCheckExpanded;
    }

    public void setVisKeepAppbarlayoutExpandedByItemCountLess(boolean visKeepAppbarlayoutExpandedByItemCountLess) {
        this.visKeepAppbarlayoutExpandedByItemCountLess = visKeepAppbarlayoutExpandedByItemCountLess;
    }

    public boolean isTitleShowSearchMenu() {
        return titleShowSearchMenu;
    }

    public boolean isVSearchViewInSearchByEnd() {
        return isVSearchViewInSearchByEnd;
    }

    public boolean isVSearchViewInSearchByStart() {
        return isVSearchViewInSearchByStart;
    }

    public boolean isTargetScrollViewCheckItemDecoration() {
        return targetScrollViewCheckItemDecoration;
    }

    /**
     * Returns false here. expandAppbarLayoutIfAllowed consults it as its last check, so an
     * override returning true blocks that expansion.
     */
    public boolean isAppbarExpandBlocked() {
        return false;
    }

    public boolean isViewPagerScrolledCheckExpanded() {
        // While the start-side search is active, this returns false no matter what
        // setViewPagerScolledCheckExpanded stored.
        if (isVSearchViewInSearchByStart) {
            return false;
        }
        return viewPagerScrolledCheckExpanded;
    }

    /**
     * Returns 0f here. A subclass can override it to report a translation for the nested-scroll
     * content.
     */
    public float getNestScrollTransContentY() {
        return 0f;
    }

    /**
     * Returns true only when it actually calls setExpanded(true). The checks run in order, and any
     * of them returns false early: no app bar child, expansion disabled on the app bar, already
     * expanded, or isAppbarExpandBlocked returning true.
     */
    public boolean expandAppbarLayoutIfAllowed() {
        VAppBarLayout appBarLayout = getAppBarLayout();
        if (appBarLayout == null) {
            return false;
        }
        if (!appBarLayout.isExpandEnabled()) {
            return false;
        }
        if (appBarLayout.isExpanded()) {
            return false;
        }
        if (isAppbarExpandBlocked()) {
            return false;
        }
        appBarLayout.setExpanded(true);
        return true;
    }

    /**
     * Returns false here. It is a plain overridable query with no state behind it in this class.
     */
    public boolean isTitleBarLayout() {
        return false;
    }
}
