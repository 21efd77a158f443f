/*
 * A CoordinatorLayout that builds its own top bar from styled attributes and keeps the scrolling
 * content tied to top and bottom anchor views through an AnchorHelper. The constructor reads
 * attributes first, then inflates the top bar, because the inflation reads titleType and the
 * layout ids. onFinishInflate creates the ViewPager blur manager and attaches the main top blur
 * bar. The first onMeasure attaches the bottom and search-result blur bars and applies the default
 * anchors. The search switches swap scroll targets, top anchor and ViewPager between the main and
 * search-result sets, and hold the app bar still while searching.
 */
package com.torviria.widget.commonlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.commonlayout.blur.viewpager.VViewpagerSwitchBlurMananger;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.tabs.VTabLayoutWithIcon;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.VCoordinatorLayout;
import com.torviria.widget.vcoordinatorlayout.ListItemDefaults;

import java.util.ArrayList;
import java.util.List;

import app.layout.CommonLayoutUtils;

import rom.RomColorUtils;

import dimens.ScrollBlurDimens;

import anchor.AnchorHelper;

@SuppressLint({"CustomViewStyleable"})
public class VCommonLayoutCoordinator extends VCoordinatorLayout {
    private boolean bottomTargetViewDividerVisible;
    private boolean blurRefreshByAppBarOffset;
    // Layout inflated into the toolbar stub whenever titleType is neither 5 nor 6; it defaults to
    // child_top_viewstub_inflateview_vtoolbar.
    private int customToolbarLayoutId;
    private int scrollBlurPaddingBottom;
    private int scrollBlurPaddingTop;
    private boolean scrollViewPaddingBottomView;
    private boolean scrollViewPaddingTopView;
    private View searchView;
    // The tab layout ids share one stub: tabLayoutId is used for titleType 5 and tabLayoutIconId
    // for titleType 6.
    private int tabLayoutIconId;
    private int tabLayoutId;
    // Values 5 and 6 pick a tab layout top bar, and every other value, including the default 0,
    // counts as a title bar layout in isTitleBarLayout.
    private int titleType;
    private int topBarLayoutResId;
    private boolean topTargetViewDividerVisible;
    // Holds the app bar's force-no-scroll flag from the moment search mode is entered by end, so
    // that leaving search restores it; it stays false until then.
    private boolean savedAppBarNoScroll;
    private FrameLayout topAddMoreViewContainer;

    private AnchorHelper anchorHelper;
    private boolean refreshTopViewBlurAlpha;
    private boolean refreshScrollByTop;
    private boolean refreshBottomViewBlurAlpha;
    private boolean neverRefreshBottomViewBlur;
    // Guards applyAnchorsOnce, so the blur bar attachment and bottom bar layout run on the first
    // measure pass only.
    private boolean anchorsApplied;

    // 记录 ViewPager 和搜索结果 ViewPager 的适配器数据。
    private List<Object> viewPagerItems;
    private List<Object> searchResultViewPagerItems;

    // Typed as Object and null until initViewPagerBlurManager creates it; the item setters check
    // its type and do nothing before then.
    private Object viewPagerBlurManager;
    private View toolbarDivider;

    // Delegates with defStyleAttr 0, which in turn passes defStyleRes 0.
    public VCommonLayoutCoordinator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Reads through mContext, so it must run after the super constructor. Missing attributes fall
    // back to the built-in layouts and ScrollBlurDimens paddings, both padding-view flags default
    // to true, and offset-driven blur refresh defaults to false.
    private void readStyledAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray obtainStyledAttributes = this.mContext.obtainStyledAttributes(attrs, R.styleable.VCommonLayoutCoordinator, defStyleAttr, defStyleRes);
        this.titleType = obtainStyledAttributes.getInt(R.styleable.VCommonLayoutCoordinator_vtitleType, 0);
        this.customToolbarLayoutId = obtainStyledAttributes.getResourceId(R.styleable.VCommonLayoutCoordinator_vcustomVToolbarLayoutId, R.layout.child_top_viewstub_inflateview_vtoolbar);
        this.tabLayoutId = obtainStyledAttributes.getResourceId(R.styleable.VCommonLayoutCoordinator_vcustomVTabLayoutId, R.layout.child_top_viewstub_inflateview_vtablyout);
        this.tabLayoutIconId = obtainStyledAttributes.getResourceId(R.styleable.VCommonLayoutCoordinator_vcustomVTabLayoutIconId, R.layout.child_top_viewstub_inflateview_vtablyout_icon);
        this.scrollBlurPaddingTop = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.VCommonLayoutCoordinator_vscrollBlurPaddingTop, ScrollBlurDimens.paddingTop);
        this.scrollBlurPaddingBottom = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.VCommonLayoutCoordinator_vscrollBlurPaddingBottom, ScrollBlurDimens.paddingBottom);
        this.scrollViewPaddingTopView = obtainStyledAttributes.getBoolean(R.styleable.VCommonLayoutCoordinator_vscrollViewPaddingTopView, true);
        this.scrollViewPaddingBottomView = obtainStyledAttributes.getBoolean(R.styleable.VCommonLayoutCoordinator_vscrollViewPaddingBottomView, true);
        this.blurRefreshByAppBarOffset = obtainStyledAttributes.getBoolean(R.styleable.VCommonLayoutCoordinator_vblurRefreshByAppbarLayoutOffsetChanged, false);
        obtainStyledAttributes.recycle();
    }

    // Returns at once when CommonLayoutUtils yields no usable layout id, which leaves searchView,
    // titleAddMoreView and topAddMoreViewContainer unset. Otherwise the layout is inflated with
    // this view as its root, and the stubs are filled inside the top bar view it contains.
    private void inflateTopBarViews() {
        this.topBarLayoutResId = CommonLayoutUtils.getTitleLayoutId(this);
        if (!VResUtils.isAvailableResId(this.topBarLayoutResId)) {
            return;
        }
        View inflate = LayoutInflater.from(this.mContext).inflate(this.topBarLayoutResId, this);
        View findViewById = VViewUtils.findViewById(inflate, getTargetTopBarViewId());
        // Chooses a stub and a layout by titleType: 5 puts tabLayoutId into the tab layout stub, 6
        // puts tabLayoutIconId into the same stub, and any other value, such as the default 0,
        // puts customToolbarLayoutId into the toolbar stub.
        View inflateVS = this.titleType == 5 ? VViewUtils.inflateVS(findViewById, R.id.orginui_vcommonlayout_toptargetview_vtablayout_viewsub, this.tabLayoutId) : this.titleType == 6 ? VViewUtils.inflateVS(findViewById, R.id.orginui_vcommonlayout_toptargetview_vtablayout_viewsub, this.tabLayoutIconId) : VViewUtils.inflateVS(findViewById, R.id.orginui_vcommonlayout_toptargetview_customvtoolbar_viewsub, this.customToolbarLayoutId);
        // The inflated view is registered as the top target with flag 1 before bindTopBarView
        // links it to this layout.
        ListItemDefaults.setTopTarget(inflateVS, true);
        ListItemDefaults.setTargetFlag(inflateVS, 1);
        ListItemDefaults.markTargetView(inflateVS);
        int titleAddMoreLayoutId = CommonLayoutUtils.getTitleAddMoreLayoutId(this);
        this.titleAddMoreView = VViewUtils.inflateVS(findViewById, R.id.orginui_vcommonlayout_toptargetview_addmoreview_viewstub, titleAddMoreLayoutId);
        // An add-more view of type 1 becomes the search view. For a title bar layout, the search
        // stub inflated next replaces it, because that assignment runs second; it starts
        // INVISIBLE.
        if (getTitleAddMoreViewType() == 1) {
            this.searchView = this.titleAddMoreView;
        }
        if (isTitleBarLayout()) {
            this.searchView = VViewUtils.inflateVS(findViewById, R.id.orginui_vcommonlayout_toptargetview_vtoobar_vsearchview_viewsub, CommonLayoutUtils.getSearchViewLayoutId(-1));
            this.searchView.setVisibility(View.INVISIBLE);
        }
        this.topAddMoreViewContainer = (FrameLayout) VViewUtils.findViewById(this, R.id.torviria_vcommonlayout_topaddmoreview_container);
        ListItemDefaults.bindTopBarView(this, inflateVS);
        // Blur alpha 240 is applied only when the top bar container is a VBlurLinearLayout that
        // already has blur params.
        if (findViewById instanceof VBlurLinearLayout) {
            VBlurLinearLayout vBlurLinearLayout = (VBlurLinearLayout) findViewById;
            if (vBlurLinearLayout.getBlurParams() != null) {
                vBlurLinearLayout.getBlurParams().setBlurAlpha(240);
            }
        }
    }

    // Builds a fresh list from the search-result items while app bar expansion is blocked, or from
    // the main items otherwise, each only when the matching pager exists. An empty result leaves
    // the manager's previous items untouched; blocked expansion with no result pager does not fall
    // back to the main items.
    private void updateViewPagerItems() {
        if (!(this.viewPagerBlurManager instanceof VViewpagerSwitchBlurMananger)) {
            return;
        }
        List objectArrayList = new ArrayList();
        if (isAppbarExpandBlocked()) {
            if (getTitleAddmoreSearchViewResultViewPager() != null) {
                objectArrayList.addAll(this.searchResultViewPagerItems);
            }
        } else if (getTargetViewPager() != null) {
            objectArrayList.addAll(this.viewPagerItems);
        }

        if (VCollectionUtils.isEmpty(objectArrayList)) {
            return;
        }
        ((VViewpagerSwitchBlurMananger) this.viewPagerBlurManager).setItems(objectArrayList);
    }

    // 根据目标滚动视图能否上下滚动，更新 AppBarLayout 的滚动状态
    private void updateAppBarScrollState(boolean z) {
        // The four branches reduce to one rule: the app bar may scroll only when the content
        // cannot scroll further up. For example, a list at its top with more below gives
        // canScrollVertically(-1) false and canScrollVertically(1) true, so setCanScroll(true,
        // false).
        if (!z) {
            return;
        }
        if (this.targetScrollView == null) {
            return;
        }
        VAppBarLayout appBarLayout = getAppBarLayout();
        if (appBarLayout != null) {
            boolean canScrollVertically = this.targetScrollView.canScrollVertically(-1);
            boolean canScrollVertically2 = this.targetScrollView.canScrollVertically(1);
            if (!canScrollVertically && !canScrollVertically2) {
                appBarLayout.setCanScroll(true, false);
            } else if (!canScrollVertically && canScrollVertically2) {
                appBarLayout.setCanScroll(true, false);
            } else if (canScrollVertically && !canScrollVertically2) {
                appBarLayout.setCanScroll(false, false);
            } else {
                appBarLayout.setCanScroll(false, false);
            }
        }
    }

    // Called from onMeasure. The flag is set before the work runs, so a measure pass triggered
    // from inside that work does not repeat it. The main top blur bar is attached in
    // onFinishInflate; this method adds the bottom bar and the search-result top bar.
    private void applyAnchorsOnce() {
        if (this.anchorsApplied) {
            return;
        }
        this.anchorsApplied = true;
        CommonLayoutUtils.attachBlurBar(false, getTargetBottomBarAnchorTopViewId(), getTargetBottomBarAnchorTopViewFlag(), this);
        CommonLayoutUtils.attachBlurBar(true, getTargetTopBarSearchViewResultAnchorBottomViewId(), getTargetTopBarAnchorBottomViewFlag(), this);
        layoutBottomBar();
    }

    // Applies the default, non-search scroll targets without touching the app bar scroll state. It
    // then forces the bottom bar to bottom, centered horizontally, but only for CoordinatorLayout
    // params; 81 equals Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL (0x50 | 0x01), so an already
    // correct bar skips setLayoutParams.
    private void layoutBottomBar() {
        this.anchorHelper.init(this.mContext);
        applyAnchorViews(getTargetNestScroll(), getTargetScrollView(), getTargetTopBarAnchorBottomView(), getTargetBottomBarAnchorTopView(), false, false);
        View bottomViewTarget = getTargetBottomBarView();
        if (bottomViewTarget == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = bottomViewTarget.getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams layoutParams2 = (CoordinatorLayout.LayoutParams) layoutParams;
            if (layoutParams2.gravity == 81) {
                return;
            }
            layoutParams2.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            bottomViewTarget.setLayoutParams(layoutParams2);
        }
    }

    public boolean isBottomTargetViewDividerVisible() {
        return this.bottomTargetViewDividerVisible;
    }

    public boolean isNeverRefreshBottomViewBlur() {
        return this.neverRefreshBottomViewBlur;
    }

    public boolean isRefreshBottomViewBlurAlpha() {
        return this.refreshBottomViewBlurAlpha;
    }

    public boolean isRefreshScrollByTop() {
        return this.refreshScrollByTop;
    }

    public boolean isRefreshTopViewBlurAlpha() {
        return this.refreshTopViewBlurAlpha;
    }

    // False when there is no search view; otherwise true when the search view holds a list mask
    // object.
    public boolean isSearchListMaskShown() {
        View searchView = getSearchView();
        if (searchView == null) {
            return false;
        }
        return ((VSearchView) searchView).getSearchListMask() != null;
    }

    public boolean isTopTargetViewDividerVisible() {
        return this.topTargetViewDividerVisible;
    }



    public boolean isSearchViewActive() {
        View searchView = getSearchView();
        if (searchView == null) {
            return false;
        }
        return ((VSearchView) searchView).isActive();
    }

    @Deprecated

    public boolean isVSearchViewInSearch() {
        return isSearchViewInSearchMode();
    }

    public boolean isSearchViewInSearchMode() {
        View searchView = getSearchView();
        if (searchView == null) {
            return false;
        }
        return ((VSearchView) searchView).isInSearch();
    }

    public boolean isBlurRefreshByAppBarOffset() {
        return this.blurRefreshByAppBarOffset;
    }

    public boolean isScrollViewPaddingBottomView() {
        return this.scrollViewPaddingBottomView;
    }

    public boolean isScrollViewPaddingTopView() {
        return this.scrollViewPaddingTopView;
    }

    // Runs at most once, and only when a target ViewPager exists. It immediately aims the manager
    // at the result pager or the main pager, depending on whether app bar expansion is blocked.
    public void initViewPagerBlurManager() {
        if (getTargetViewPager() != null && this.viewPagerBlurManager == null) {
            this.viewPagerBlurManager = new VViewpagerSwitchBlurMananger<>(this);
            updateViewPagerBlurTarget(isAppbarExpandBlocked());
        }
    }

    public void resetAnchorState() {
        AnchorHelper anchorHelper = this.anchorHelper;
        if (anchorHelper == null) {
            return;
        }
        anchorHelper.reset();
    }

    // f chooses the visibility: exactly 0 gives GONE, anything else VISIBLE. Without animation,
    // the alpha is reset to 1 and only the visibility changes. With animation, the alpha becomes
    // f, and entering (z true) forces VISIBLE so a fade can start from alpha 0.
    public void updateSearchResultAnchorVisibility(boolean z, float f, boolean animate) {
        View targetTopBarSearchViewResultAnchorBottomView = getTargetTopBarSearchViewResultAnchorBottomView();
        int visibility = RomColorUtils.floatEquals(f, 0.0f) ? 8 : 0;
        if (!animate) {
            VViewUtils.setVisibility(targetTopBarSearchViewResultAnchorBottomView, visibility);
            VViewUtils.setTransitionAlpha(targetTopBarSearchViewResultAnchorBottomView, 1.0f);
            return;
        }
        VViewUtils.setTransitionAlpha(targetTopBarSearchViewResultAnchorBottomView, f);
        if (z) {
            VViewUtils.setVisibility(targetTopBarSearchViewResultAnchorBottomView, View.VISIBLE);
        } else {
            VViewUtils.setVisibility(targetTopBarSearchViewResultAnchorBottomView, visibility);
        }
    }

    // Applies only to add-more type 1 or title bar layouts, and does nothing when the end state
    // already equals z. It swaps the ViewPager blur target and the nested scroll, scroll view and
    // top anchor to the search-result set on entry, or back on exit, re-resolving them with
    // refresh true. It also runs the start switch, which is a no-op if that state already matches.
    public void switchSearchStateByEnd(boolean z, boolean animate) {
        if (getTitleAddMoreViewType() != 1 && !isTitleBarLayout()) {
            return;
        }
        if (isVSearchViewInSearchByEnd() != z) {
            VViewUtils.setTag(this, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_vsearchview_active_rom14_0, z);
            setIsVSearchViewInSearchByEnd(z);
            updateViewPagerBlurTarget(z);
            View resolveTargetNestScroll = z ? findSearchResultNestScroll(true) : findTargetNestScroll(true);
            View resolveTargetScrollView = z ? findSearchResultScrollView(true) : findTargetScrollView(true);
            View targetTopBarAnchorBottomView = z ? getTargetTopBarSearchViewResultAnchorBottomView() : getTargetTopBarAnchorBottomView();
            View targetBottomBarAnchorTopView = getTargetBottomBarAnchorTopView();
            switchSearchStateByStart(z, animate);
            applyAnchorViews(resolveTargetNestScroll, resolveTargetScrollView, targetTopBarAnchorBottomView, targetBottomBarAnchorTopView, true, false);
            updateSearchResultAnchorVisibility(z, z ? 1.0f : 0.0f, animate);
            // The current flag is saved before forcing no-scroll on entry; reversing these steps
            // would always save true, and leaving search would keep the app bar frozen.
            if (getAppBarLayout() != null) {
                if (z) {
                    this.savedAppBarNoScroll = getAppBarLayout().isForceNoScroll();
                    getAppBarLayout().setForceNoScroll(true);
                } else {
                    getAppBarLayout().setForceNoScroll(this.savedAppBarNoScroll);
                }
            }
        }
    }

    // Animated entry starts the result anchor at alpha 0 and animated exit at alpha 1, so the
    // animation runs from there. Non-animated calls jump straight to the final state, 1 on entry
    // and 0 on exit.
    public void switchSearchStateByStart(boolean z, boolean animate) {
        if (getTitleAddMoreViewType() != 1 && !isTitleBarLayout()) {
            return;
        }
        if (isVSearchViewInSearchByStart() != z) {
            VViewUtils.setTag(this, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_vsearchview_active_rom14_0, z);
            setIsVSearchViewInSearchByStart(z);
            if (animate) {
                updateSearchResultAnchorVisibility(z, z ? 0.0f : 1.0f, animate);
            } else {
                updateSearchResultAnchorVisibility(z, z ? 1.0f : 0.0f, animate);
            }
            // Bottom blur alpha refresh is switched off when search starts over a shown list mask;
            // nothing here turns it back on when search ends.
            if (z && this.isSearchListMaskShown()) {
                setRefreshBottomViewBlurAlpha(false);
            }
        }
    }


    // Scroll targets are replaced only when the anchor helper reports that the anchors were
    // applied. The app bar scroll state is updated separately, and only when updateScrollState is true.
    public void applyAnchorViews(View nestView, View scrollingView, View topAnchorView, View bottomAnchorView, boolean z, boolean updateScrollState) {
        if (this.anchorHelper.applyAnchors(nestView, scrollingView, topAnchorView, bottomAnchorView, z)) {
            this.targetNestScroll = nestView;
            this.targetScrollView = scrollingView;
        }
        updateAppBarScrollState(updateScrollState);
    }

    // Does nothing when neither pager exists or the manager is not yet created. Otherwise true
    // selects the search-result pager and false the main pager, and the selected one may be null
    // when only the other exists.
    public void updateViewPagerBlurTarget(boolean z) {
        if (getTitleAddmoreSearchViewResultViewPager() == null && getTargetViewPager() == null) {
            return;
        }
        if (this.viewPagerBlurManager == null) {
            return;
        }
        ViewGroup targetViewPager = z ? getTitleAddmoreSearchViewResultViewPager() : getTargetViewPager();
        ((VViewpagerSwitchBlurMananger) this.viewPagerBlurManager).setViewPager(targetViewPager, z);
    }

    public void bindAnchorViews(View topAnchor, View bottomAnchor) {
        this.anchorHelper.bindAnchors(this, topAnchor, bottomAnchor);
    }

    @Override
    public <T extends View> T findTargetView(int i, View view, boolean z) {
        return super.findTargetView(i, view, z);
    }

    // Returns 0 while anchorHelper is unset; otherwise the helper supplies the content
    // translation.
    @Override
    public float getNestScrollTransContentY() {
        AnchorHelper anchorHelper = this.anchorHelper;
        return anchorHelper == null ? 0.0f : anchorHelper.getNestScrollTransContentY();
    }

    // The unchecked cast lets callers pick the view type; a wrong type fails at the caller's
    // assignment.
    @SuppressWarnings("unchecked")
    public <T extends View> T getSearchView() {
        return (T) this.searchView;
    }

    public List<Object> getTitleAddMoreSearchViewResultViewPagerAdapterItems() {
        return this.searchResultViewPagerItems;
    }

    public int getTitletype() {
        return this.titleType;
    }

    // Found by id on first use and cached; a failed lookup is retried on the next call.
    public View getToolbarDivider() {
        if (this.toolbarDivider == null) {
            this.toolbarDivider = findViewById(R.id.orginui_vcommonlayout_toptargetview_vtoobar_divider);
        }
        return this.toolbarDivider;
    }

    public FrameLayout getTopTargetAddMoreViewContainer() {
        return this.topAddMoreViewContainer;
    }

    private VTabLayoutWithIcon vTabLayoutWithIcon;

    // Looks first for the add-more tab layout by id anywhere in this layout. Failing that, it
    // inspects the top bar view and its direct children only, keeping the last matching child it
    // finds. A non-ViewGroup top bar yields null.
    public VTabLayoutWithIcon getVTabLayoutWithIcon() {
        if (this.vTabLayoutWithIcon == null) {
            this.vTabLayoutWithIcon = findViewById(R.id.orginui_vcommonlayout_toptargetview_addmoreview_vtablayout);
        }
        if (this.vTabLayoutWithIcon != null) {
            return this.vTabLayoutWithIcon;
        }
        View targetTopBarView = getTargetTopBarView();
        if (targetTopBarView == null) {
            return null;
        }
        if (targetTopBarView instanceof VTabLayoutWithIcon) {
            this.vTabLayoutWithIcon = (VTabLayoutWithIcon) targetTopBarView;
        } else if (!(targetTopBarView instanceof ViewGroup)) {
            return null;
        }
       ViewGroup viewGroup = (ViewGroup) targetTopBarView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof VTabLayoutWithIcon) {
                this.vTabLayoutWithIcon = (VTabLayoutWithIcon) childAt;
            }
        }
        return this.vTabLayoutWithIcon;
    }

    public List<Object> getViewPagerAdapterItems() {
        return this.viewPagerItems;
    }

    public int getVscrollBlurPaddingBottom() {
        return this.scrollBlurPaddingBottom;
    }

    public int getVscrollBlurPaddingTop() {
        return this.scrollBlurPaddingTop;
    }

    // Unless search was entered by start, the search-result anchor is hidden before the view
    // attaches, so it never shows outside search mode.
    @Override
    public void onAttachedToWindow() {
        if (!isVSearchViewInSearchByStart()) {
            VViewUtils.setVisibility(getTargetTopBarSearchViewResultAnchorBottomView(), View.GONE);
        }
        super.onAttachedToWindow();
    }

    // Runs after the XML children exist, which lets the target ViewPager be found for the blur
    // manager.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViewPagerBlurManager();
        CommonLayoutUtils.attachBlurBar(true, getTargetTopBarAnchorBottomViewId(), getTargetTopBarAnchorBottomViewFlag(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Anchors are applied after the first measure, once child views and their ids can be
        // resolved.
        applyAnchorsOnce();
    }

    @Deprecated
    public void setBlurLinearLayoutDividerVisibility(boolean z) {
        setTopTargetViewDividerVisibility(z);
    }

    // Both divider flags start true. A repeated value returns early, and the change reaches the
    // bottom bar only when it is a VBlurLinearLayout or a VBottomNavigationView; for other bars
    // only the flag changes.
    public void setBottomTargetViewDividerVisibility(boolean z) {
        if (this.bottomTargetViewDividerVisible == z) {
            return;
        }
        this.bottomTargetViewDividerVisible = z;
        View targetBottomBarView = getTargetBottomBarView();
        if (targetBottomBarView instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) targetBottomBarView).setDividerVisibility(z);
        } else if (targetBottomBarView instanceof VBottomNavigationView) {
            ((VBottomNavigationView) targetBottomBarView).setDividerLineVisibility(z);
        }
    }

    public void setNeverRefreshBottomViewBlur(boolean z) {
        this.neverRefreshBottomViewBlur = z;
    }

    public void setRefreshBottomViewBlurAlpha(boolean z) {
        this.refreshBottomViewBlurAlpha = z;
    }

    public void setRefreshScrollByTop(boolean z) {
        if (this.refreshScrollByTop == z) {
            return;
        }
        this.refreshScrollByTop = z;
    }

    public void setRefreshTopViewBlurAlpha(boolean z) {
        this.refreshTopViewBlurAlpha = z;
    }

    // Ignored until the blur manager exists. Items are copied into the list this layout owns, then
    // pushed to the manager when search-result items are the active set.
    public <T> void setTitleAddMoreSearchViewResultViewPagerAdapterItems(List<T> objects) {
        if (!(this.viewPagerBlurManager instanceof VViewpagerSwitchBlurMananger)) {
            return;
        }
        VCollectionUtils.clearAndAddAll(this.searchResultViewPagerItems, objects);
        updateViewPagerItems();
    }

    // Same as the bottom divider setter, but only a VBlurLinearLayout top bar receives the change.
    public void setTopTargetViewDividerVisibility(boolean z) {
        if (this.topTargetViewDividerVisible == z) {
            return;
        }
        this.topTargetViewDividerVisible = z;
        if (getTargetTopBarView() instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) getTargetTopBarView()).setDividerVisibility(z);
        }
    }

    // Switches search state without animation.
    @Deprecated
    public void setVSearchViewInSearch(boolean z) {
        switchSearchStateByEnd(z, false);
    }

    // Ignored until the blur manager exists; copies into the owned main list, then updates the
    // manager.
    public <T> void setViewPagerAdapterItems(List<T> list) {
        if (!(this.viewPagerBlurManager instanceof VViewpagerSwitchBlurMananger)) {
            return;
        }
        VCollectionUtils.clearAndAddAll(this.viewPagerItems, list);
        updateViewPagerItems();
    }

    @Override
    public boolean isTitleBarLayout() {
        return this.titleType != 5 && this.titleType != 6;
    }

    // These four resolvers pass isRefresh straight through; switchSearchStateByEnd calls them with
    // true.
    public View findTargetNestScroll(boolean isRefresh) {
        return resolveTargetNestScroll(isRefresh);
    }

    public View findTargetScrollView(boolean isRefresh) {
        return resolveTargetScrollView(isRefresh);
    }

    public View findSearchResultNestScroll(boolean isRefresh) {
        return resolveTitleAddmoreSearchViewResultNestScroll(isRefresh);
    }

    public View findSearchResultScrollView(boolean isRefresh) {
        return resolveTitleAddMoreSearchViewResultScrollView(isRefresh);
    }

    public boolean isAnchorsApplied() {
        return this.anchorsApplied;
    }

    // These constant results hold for this class; subclasses can override them.
    public boolean isBottomSheetShow() {
        return false;
    }

    public boolean isScrollViewClipToPadding() {
        return false;
    }

    public boolean isBlurPaddingByItemDecoration() {
        return false;
    }

    /** Tolerance, in px, within which two bar heights count as the same. */
    public float getHeightTolerance() {
        return 1f;
    }

    public boolean isBlurEnabled() {
        return false;
    }

    // False without a search view; otherwise this value decides which pager and item list the blur
    // manager uses.
    public boolean isAppbarExpandBlocked() {
        View searchView = getSearchView();
        if (searchView == null) {
            return false;
        }
        return ((VSearchView) searchView).isAppbarExpandBlocked();
    }

    public VCommonLayoutCoordinator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    // Passes only defStyleAttr to the super constructor, while defStyleRes is used only for
    // attribute reading. The defaults set here are written before readStyledAttributes overwrites
    // titleType, and inflation comes last because it depends on the attributes just read.
    public VCommonLayoutCoordinator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        this.titleType = 0;
        this.topTargetViewDividerVisible = true;
        this.bottomTargetViewDividerVisible = true;
        this.savedAppBarNoScroll = false;
        this.anchorHelper = new AnchorHelper(this);
        this.refreshScrollByTop = true;
        this.refreshBottomViewBlurAlpha = true;
        this.neverRefreshBottomViewBlur = false;
        this.refreshTopViewBlurAlpha = true;
        this.anchorsApplied = false;
        this.viewPagerItems = new ArrayList<>();
        this.searchResultViewPagerItems = new ArrayList<>();
        readStyledAttributes(attrs, defStyleAttr, defStyleRes);
        inflateTopBarViews();
    }
}
