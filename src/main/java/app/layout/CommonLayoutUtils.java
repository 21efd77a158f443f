/*
 * Static helpers that let a common layout coordinator choose title and search layouts, measure
 * scrolling content, and keep blurred top or bottom bars in step with scrolling. attachBlurBar
 * anchors a view to the coordinator's top or bottom bar and shares a material group between them.
 * When the anchor bar is a VBlurLinearLayout, it also registers an alpha listener that mirrors
 * divider, menu alpha and background through applyMenuAlpha and setBackgroundCopy.
 * mergeScrollViewPadding and updateFastScrollerPadding push bar heights into the scroll content as
 * padding or item-decoration offsets. updateBlurAlpha maps a scroll progress onto a blur layout's
 * blur and divider.
 */
package app.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.commonlayout.R;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.commonlayout.blur.VBlurItemDecorationRecyclerView;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import l6.RomColorUtils;

import n6.PresetFlagUtils;

import q4.HeaderCallback;

public class CommonLayoutUtils  {

    /**
     * RecyclerView reports computeVerticalScrollOffset and NestedScrollView reports scrollY; every
     * other view type, a plain ScrollView included, yields 0.
     */
    public static int getScrollOffset(View targetScrollView) {
        int scrollOffset = 0;
        if (targetScrollView instanceof RecyclerView) {
            scrollOffset = ((RecyclerView) targetScrollView).computeVerticalScrollOffset();
        } else if (targetScrollView instanceof NestedScrollView) {
            scrollOffset = targetScrollView.getScrollY();
        }
        return scrollOffset;
    }

    /**
     * titleType is not read, so every type gets the same search-view layout.
     */
    public static int getSearchViewLayoutId(int titleType) {
        return R.layout.child_top_viewstub_inflateview_vsarchview;
    }

    /**
     * Adapter counts are used for RecyclerView and ListView. NestedScrollView and ScrollView
     * report the child count of their first child when that child is a ViewGroup. A null adapter,
     * a non-group child or any other view type gives 0.
     */
    public static int getItemCount(View view) {
        int count = 0;
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            if (adapter != null) {
                count = adapter.getItemCount();
            }
        } else if (view instanceof NestedScrollView) {
            View child = VViewUtils.getChildAt((NestedScrollView) view, 0);
            if (child instanceof ViewGroup) {
                count = ((ViewGroup) child).getChildCount();
            }
        } else if (view instanceof ScrollView) {
            View child = VViewUtils.getChildAt((ScrollView) view, 0);
            if (child instanceof ViewGroup) {
                count = ((ViewGroup) child).getChildCount();
            }
        } else if (view instanceof ListView) {
            Adapter adapter = ((ListView) view).getAdapter();
            if (adapter != null) {
                count = adapter.getCount();
            }
        }
        return count;
    }

    /**
     * Type 1 gives the built-in search-view layout and type 2 the resource from
     * getTitleAddMoreViewLayoutResId. Any other value returns -1.
     */
    public static int getTitleAddMoreLayoutId(VCommonLayoutCoordinator layoutCoordinator) {
        Context context = layoutCoordinator.getContext();
        int titleAddMoreViewType = layoutCoordinator.getTitleAddMoreViewType();
        float romVersion = layoutCoordinator.getRomVersion();
        int titleAddMoreLayoutId = 0;
        if (titleAddMoreViewType == 1) {
            titleAddMoreLayoutId = R.layout.child_top_viewstub_inflateview_vsarchview;
        } else if (titleAddMoreViewType == 2) {
            titleAddMoreLayoutId = layoutCoordinator.getTitleAddMoreViewLayoutResId();
        } else {
            titleAddMoreLayoutId = -1;
        }
        return titleAddMoreLayoutId;
    }


    /**
     * 根据环境和设置的顶部标题的类型来设置获取需要设置的标题内容控件
     */
    public static int getTitleLayoutId(VCommonLayoutCoordinator layoutCoordinator) {
        // Types 0 and 1 are fixed (toolbar, app bar), and 5 and 6 both use the app bar with tabs.
        // Types 3 and -1 give 0, as does any unlisted type. Types 2 and 4 pick the app bar on
        // domestic style 16 or overseas ROMs and the toolbar otherwise, with one exception for
        // type 4 handled below.
        Context context = layoutCoordinator.getContext();
        int titleType = layoutCoordinator.getTitletype();
        float romVersion = layoutCoordinator.getRomVersion();
        int titleResId = 0;
        if (titleType == 0) {
            titleResId = R.layout.child_top_vtoolbar;
        } else if (titleType == 1) {
            titleResId = R.layout.child_top_appbarlayout;
        } else if (titleType == 2) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                titleResId = R.layout.child_top_appbarlayout;
            } else if (VRomVersionUtils.isOverSeas()) {
                titleResId = R.layout.child_top_appbarlayout;
            } else {
                titleResId = R.layout.child_top_vtoolbar;
            }
        } else if (titleType == 3) {
            titleResId = 0;
        } else if (titleType == 4) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                titleResId = R.layout.child_top_appbarlayout;
            } else if (VRomVersionUtils.isOverSeas()) {
                titleResId = R.layout.child_top_appbarlayout;
            } else {
                // The range is inclusive: romVersion 11.0, 11.2 or 11.5 gives 0, while 10.5 or
                // 12.0 gives the toolbar.
                if (romVersion <= 11.5f && romVersion >= 11.0f) {
                    titleResId = 0;
                } else {
                    titleResId = R.layout.child_top_vtoolbar;
                }
            }
        } else if (titleType == 5) {
            titleResId = R.layout.child_top_appbarlayout_tablayout;
        } else if (titleType == 6) {
            titleResId = R.layout.child_top_appbarlayout_tablayout;
        } else if (titleType == -1) {
            titleResId = 0;
        }
        return titleResId;
    }

    /**
     * True for title type -1 or when getTitleLayoutId resolves to the toolbar or plain app bar.
     * The tab-layout variant and a 0 result give false.
     */
    public static boolean isTitleBarLayout(VCommonLayoutCoordinator layoutCoordinator) {
        if (layoutCoordinator.getTitletype() == -1) {
            return true;
        }
        int titleLayoutId = getTitleLayoutId(layoutCoordinator);
        if (titleLayoutId == R.layout.child_top_vtoolbar) {
            return true;
        } else {
            return titleLayoutId == R.layout.child_top_appbarlayout;
        }
    }


    /**
     * Anchors the view with id targetTopOrBottomViewId below the coordinator's top bar or above
     * its bottom bar, then mirrors that bar's blur changes onto it. It returns without wiring
     * anything when the id is not an available resource, when the view is missing or not in a
     * CoordinatorLayout, or when its placement is already set. Repeated calls with an unchanged
     * anchor therefore do nothing.
     */
    public static void attachBlurBar(boolean isTopBlurBar, int targetTopOrBottomViewId, int presetFlag, VCommonLayoutCoordinator layoutCoordinator) {
        if (!VResUtils.isAvailableResId(targetTopOrBottomViewId)) {
            return;
        }
        View blurBarView = layoutCoordinator.findTargetView(targetTopOrBottomViewId, null, false);
        if (blurBarView == null || !(blurBarView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) blurBarView.getLayoutParams();
        View relyOnBarView = isTopBlurBar ? layoutCoordinator.getTargetTopBarView() : layoutCoordinator.getTargetBottomBarView();
        if (isTopBlurBar) {
            // Comparing anchor ids first keeps a repeat call from re-running the rest of the
            // method.
            if (layoutParams.getAnchorId() != relyOnBarView.getId()) {
                layoutParams.setAnchorId(relyOnBarView.getId());
                layoutParams.anchorGravity = Gravity.BOTTOM;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                blurBarView.setLayoutParams(layoutParams);
            } else {
                return;
            }
        } else {
            if (relyOnBarView != null && relyOnBarView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                if (layoutParams.getAnchorId() != relyOnBarView.getId()) {
                    layoutParams.setAnchorId(relyOnBarView.getId());
                    layoutParams.anchorGravity = Gravity.TOP;
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    blurBarView.setLayoutParams(layoutParams);
                } else {
                    return;
                }
            } else {
                // With no CoordinatorLayout bottom bar, the view is pinned bottom-center and
                // raised by the bar's measured height through bottomMargin. A view already at that
                // gravity ends the call.
                if (layoutParams.gravity == (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)) {
                    return;
                } else {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    layoutParams.bottomMargin = VViewUtils.getViewWidthHeight(relyOnBarView)[1];
                    blurBarView.setLayoutParams(layoutParams);
                }
            }
        }
        // Raising the view keeps it drawn above its sibling views in the coordinator.
        layoutCoordinator.bringChildToFront(blurBarView);
        // presetFlag chooses which effects are mirrored: divider alpha, menu alpha and background.
        // With the divider flag set, the coordinator's own divider on that side is hidden.
        boolean isAlphaSetDivider = PresetFlagUtils.isAlphaSetDivider(presetFlag);
        boolean isAlphaSetMenu = PresetFlagUtils.isAlphaSetMenu(presetFlag);
        boolean isAlphaSetBack = PresetFlagUtils.isAlphaSetBack(presetFlag);
        if (isAlphaSetDivider) {
            if (isTopBlurBar) {
                layoutCoordinator.setTopTargetViewDividerVisibility(false);
            } else {
                layoutCoordinator.setBottomTargetViewDividerVisibility(false);
            }
        }

        int materialGroupId = isTopBlurBar ? R.id.orginui_vcommonlayout_targettopview_materialgroupid : R.id.orginui_vcommonlayout_targetbottomview_materialgroupid;
        applyMaterialGroup(relyOnBarView, materialGroupId);
        applyMaterialGroup(blurBarView, materialGroupId);

        // Both flags are fixed at attach time from view ids, and the listener reads them on each
        // callback.
        boolean isTopBarNeedAnchorSearchResultView = blurBarView.getId() == layoutCoordinator.getTargetTopBarSearchViewResultAnchorBottomViewId();
        boolean isTopBarAnchorOnBottom = blurBarView.getId() == layoutCoordinator.getTargetTopBarAnchorBottomViewId();
        // Only a VBlurLinearLayout anchor bar reports alpha changes. Other bars still anchor the
        // view, but nothing is mirrored onto it.
        if (relyOnBarView instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) relyOnBarView).setAlphaListener(true, new VBlurLinearLayout.AlphaListener() {
                private boolean isTopBarBlurEnabled() {
                    return ((VBlurLinearLayout) relyOnBarView).isBlurEnabled();
                }

                // Gates all four callbacks. The search-result anchor view reacts while search mode
                // is on or anchors are applied. Any other view reacts only while anchors are not
                // applied.
                private boolean isShouldSetAlpha() {
                    boolean isTopBarAnchorOnBottomHasShow = layoutCoordinator.isAnchorsApplied();
                    boolean isSearchViewResultOpenOrSearchViewResultAnchorBottomShow = layoutCoordinator.isSearchViewInSearchMode();
                    boolean isBottomSheetShow = layoutCoordinator.isBottomSheetShow();
                    boolean anchorResult = false;
                    boolean anchorBottom = false;
                    if (isTopBarNeedAnchorSearchResultView) {
                        anchorResult = isSearchViewResultOpenOrSearchViewResultAnchorBottomShow || isTopBarAnchorOnBottomHasShow;
                    } else {
                        anchorBottom = !isTopBarAnchorOnBottomHasShow;
                    }
                    return anchorResult || anchorBottom;
                }

                @Override
                public void onDividerAlphaChanged(float dividerAlpha) {
                    if (!isShouldSetAlpha()) {
                        return;
                    }
                    // Only the pressed-line flag is passed, so applyMenuAlpha changes divider
                    // lines and leaves background alpha alone.
                    if (isAlphaSetDivider) {
                        applyMenuAlpha(blurBarView, isTopBlurBar, dividerAlpha, false, true);
                    }
                }

                @Override
                public void onBlurAlphaChanged(float blurAlpha) {
                    if (!isShouldSetAlpha()) {
                        return;
                    }
                    // A bar anchored below the top bar ignores blur alpha while
                    // layoutCoordinator.isAnchorsApplied() is true.
                    if (isTopBarAnchorOnBottom) {
                        if (layoutCoordinator.isAnchorsApplied()) {
                            return;
                        }
                    }
                    // The bar's blur-enabled state becomes the background flag and the
                    // pressed-line flag is false. When blur is disabled, both flags are false and
                    // no alpha is applied.
                    if (isAlphaSetMenu) {
                        applyMenuAlpha(blurBarView, isTopBlurBar, blurAlpha, isTopBarBlurEnabled(), false);
                    }
                }

                @Override
                public void onBackgroundChanged(Drawable drawable) {
                    // The background flag is checked before the shared gate, so views without it
                    // never read their background.
                    if (!isAlphaSetBack) {
                        return;
                    }
                    Drawable blurBarViewBackground = blurBarView.getBackground();
                    if (!isShouldSetAlpha()) {
                        return;
                    }
                    if (isTopBarAnchorOnBottom) {
                        if (layoutCoordinator.isAnchorsApplied()) {
                            return;
                        }
                        // This check runs only when anchors are not applied, so updates are
                        // skipped while the search view is in search mode.
                        if (!layoutCoordinator.isAnchorsApplied() && layoutCoordinator.isSearchViewInSearchMode()) {
                            return;
                        }
                    }
                    // A ColorDrawable supplies the new color. A non-null drawable of any other
                    // kind is copied onto the view whole and ends the call. A null drawable leaves
                    // backColor at 0, which is fully transparent.
                    int backColor = 0;
                    if (drawable instanceof ColorDrawable) {
                        backColor = ((ColorDrawable) drawable).getColor();
                    } else {
                        if (drawable != null) {
                            setBackgroundCopy(blurBarView, drawable);
                            return;
                        }
                    }
                    // The color is applied in place where possible. A ColorDrawable is reset only
                    // on a real change, and a LayerDrawable has its first layer recolored
                    // (GradientDrawable) or tinted. Any other background is replaced with a new
                    // ColorDrawable.
                    if (blurBarViewBackground instanceof ColorDrawable) {
                        if (((ColorDrawable) blurBarViewBackground).getColor() != backColor) {
                            blurBarView.setBackgroundColor(backColor);
                        }
                    } else if (blurBarViewBackground instanceof LayerDrawable) {
                        Drawable backGroundChildDrawable = ((LayerDrawable) blurBarViewBackground).getDrawable(0);
                        if (backGroundChildDrawable instanceof GradientDrawable) {
                            ((GradientDrawable) backGroundChildDrawable).setColor(backColor);
                        } else {
                            VViewUtils.tintDrawableColor(backGroundChildDrawable, ColorStateList.valueOf(backColor));
                        }
                    } else {
                        VViewUtils.setBackground(blurBarView, new ColorDrawable(backColor));
                    }
                }

                @Override
                public void onBlurEnabledChanged(boolean enabled) {
                    if (!isShouldSetAlpha()) {
                        return;
                    }
                }
            });
        }

    }

    /**
     * @Description :适配fastscroller纵向时的padding值
     */
    public static void updateFastScrollerPadding(View targetTopOrBottomView, Rect topPadding, Rect bottomPadding) {
        // Only a VRecyclerView has a fast scroller to adjust. Each given Rect contributes its
        // height rather than its edges, so a top Rect of (0, 0, 0, 120) sets padding.top to 120,
        // and a null Rect leaves that side as it was.
        if (!(targetTopOrBottomView instanceof VRecyclerView)) {
            return;
        }
        VRecyclerView recyclerView = (VRecyclerView) targetTopOrBottomView;
        Rect currentFastScrollerPaddint = recyclerView.getVFastSCrollerPadding();
        // Working on a copy lets the equals check compare against the untouched current padding.
        Rect padding = new Rect(currentFastScrollerPaddint);
        if (topPadding != null) {
            padding.top = topPadding.height();
        }
        if (bottomPadding != null) {
            padding.bottom = bottomPadding.height();
        }
        //和原来一样则不设置了
        if (padding.equals(currentFastScrollerPaddint)) {
            return;
        }
        recyclerView.setVFastSCrollerPadding(padding);
    }

    /**
     * @Description : 根据上下偏移的值设置padding
     */
    public static void mergeScrollViewPadding(VCommonLayoutCoordinator layoutCoordinator, View scrollView, int padding, boolean isTop, int currentScrollDy) {
        // Null views and the coordinator's target VBlank view are skipped.
        if (scrollView == null) {
            return;
        }
        if (scrollView == layoutCoordinator.getTargetVBlankView()) {
            return;
        }
        VViewUtils.setClipChildrenClipToPadding(scrollView, layoutCoordinator.isScrollViewClipToPadding());
        // With isBlurPaddingByItemDecoration() true, RecyclerView spacing comes from an item decoration instead of padding.
        // The decoration is cached in a view tag, so repeated calls reuse one instance.
        if (scrollView instanceof RecyclerView && layoutCoordinator.isBlurPaddingByItemDecoration()) {
            RecyclerView recyclerView = (RecyclerView) scrollView;
            VBlurItemDecorationRecyclerView blurItemDecoration = null;
            Object tagObj = VViewUtils.getTag(scrollView, R.id.orginui_vcommonlayout_toptargetview_recyclerview_item_decoration);
            if (!(tagObj instanceof VBlurItemDecorationRecyclerView)) {
                blurItemDecoration = new VBlurItemDecorationRecyclerView();
                VViewUtils.setTag(scrollView, R.id.orginui_vcommonlayout_toptargetview_recyclerview_item_decoration, blurItemDecoration);
            } else {
                blurItemDecoration = (VBlurItemDecorationRecyclerView) tagObj;
            }
            if (isTop) {
                blurItemDecoration.setTopOffset(padding);
            } else {
                blurItemDecoration.setBottomOffset(padding);
            }
            // Removing before adding keeps one registration of the cached decoration, while
            // re-adding makes the RecyclerView apply the new offset.
            recyclerView.removeItemDecoration(blurItemDecoration);
            recyclerView.addItemDecoration(blurItemDecoration);
            return;
        }
        // Bottom padding is set directly; top padding may also need a compensating scroll.
        if (!isTop) {
            VViewUtils.setPaddingBottom(scrollView, padding);
        } else {
            // Diagnostic text is gathered only when RomColorUtils.DEBUG is set, and it is logged
            // after the padding change with before and after values.
            StringBuffer sb = new StringBuffer();
            if (RomColorUtils.DEBUG) {
                sb.append("scrollView = " + scrollView + ";");
                sb.append("getScrollY = " + scrollView.getScrollY() + ";");
                sb.append("getPaddingTop  = " + scrollView.getPaddingTop() + ";");
                sb.append("currentScrollDy = " + currentScrollDy + ";");
            }
            // The content counts as unscrolled when its current top padding equals
            // -currentScrollDy; for example, paddingTop 100 with currentScrollDy -100 gives true.
            boolean isRecyclerViewNotScroll = scrollView.getPaddingTop() == -currentScrollDy;
            VViewUtils.setPaddingTop(scrollView, padding);
            if (RomColorUtils.DEBUG) {
                sb.append("isRecyclerViewNotScroll = " + isRecyclerViewNotScroll + ";");
                sb.append("getPaddingTop-aft  = " + scrollView.getPaddingTop() + ";");
                VLogUtils.d("VCommonLayoutUtils", "mergeScrollViewPaddingTopBottom: sb = " + sb);
            }
            // When the content is unscrolled or currentScrollDy is 0, and the coordinator asks to
            // refresh by top, it scrolls by -padding - currentScrollDy. Padding 150 with
            // currentScrollDy -100 scrolls -50, and with currentScrollDy 0 it scrolls -150.
            if (isRecyclerViewNotScroll || currentScrollDy == 0) {
                if (layoutCoordinator.isRefreshScrollByTop()) {
                    scrollView.getScrollY();
                    scrollViewBy(scrollView, 0, -padding - currentScrollDy);
                }
            }
        }
    }

    /**
     * 进行指定copy后返回准备设置
     */
    @Deprecated
    public static Drawable copyDrawable(Drawable srcDrawable, boolean isCopy) {
        // A null source returns null. With isCopy false, the source itself is mutated and
        // returned. With isCopy true, a new drawable is built from its ConstantState.
        if (srcDrawable == null) {
            return null;
        }
        if (!isCopy) {
            return srcDrawable.mutate();
        } else {
            Drawable.ConstantState constantState = srcDrawable.getConstantState();
            //部分第三方自定义的drawable是没有ConstantState的
            if (constantState == null) {
                return srcDrawable.mutate();
            }
            return constantState.newDrawable();
        }
    }

    /**
     * Any Throwable from scrollBy is swallowed, so a failing scroll does not propagate into
     * mergeScrollViewPadding.
     */
    public static void scrollViewBy(View scrollView, int offsetX, int offsetY) {
        try {
            scrollView.scrollBy(offsetX, offsetY);
        } catch (Throwable e) {
        }
    }


    /**
     * A drawable with a ConstantState is set as a new instance rather than the source object. The
     * blur bar listener uses this for non-color backgrounds.
     */
    public static void setBackgroundCopy(View currentView, Drawable background) {
        VViewUtils.setBackground(currentView, copyDrawable(background, true));
    }

    /**
     * VBlurLinearLayout takes the group id directly. Other views go through VBlurUtils, with
     * forced background updates turned off.
     */
    public static void applyMaterialGroup(View view, int materialGroupId) {
        if (view instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) view).setMaterialGroupId(materialGroupId);
        } else {
            VBlurUtils.setMaterialGroupId(view, materialGroupId);
            VBlurUtils.setMaterialForceUpdateBg(view, false);
        }
    }

    /**
     * Maps a scroll-driven alpha progress onto the bar when it is a VBlurLinearLayout and ignores
     * every other view. Divider visibility follows the coordinator's top divider flag, except in
     * the one overseas case below.
     */
    public static void updateBlurAlpha(VCommonLayoutCoordinator layoutCoordinator, View topTargetBarOrBottom, float currentMoveAlphaProgress) {
        if (!(topTargetBarOrBottom instanceof VBlurLinearLayout)) {
            return;
        }
        Context context = layoutCoordinator.getContext();
        boolean isTopBarBottomAnchorViewShow = layoutCoordinator.isAnchorsApplied();
        VBlurLinearLayout blurLayout = (VBlurLinearLayout) topTargetBarOrBottom;
        boolean isDivideLineShow = layoutCoordinator.isTopTargetViewDividerVisible();
        // When isBlurEnabled() is true, the blur follows the progress below full alpha and is pinned at 1 once
        // full. The divider follows the progress only while isTopBarBottomAnchorViewShow holds.
        if (blurLayout.isBlurEnabled()) {
            blurLayout.setDividerEnabled(isDivideLineShow);
            if (isTopBarBottomAnchorViewShow) {
                float blurAlpha = blurLayout.getBlurAlpha();
                if (blurAlpha < 1) {
                    blurLayout.setScrollProgress(currentMoveAlphaProgress, false);
                } else {
                    blurLayout.setMaterialType(1, true, false);
                }
                blurLayout.setDividerAlpha(currentMoveAlphaProgress);
            } else {
                blurLayout.setBlurAlphaAndMaterialAlpha(currentMoveAlphaProgress);
            }
        } else {
            // When isBlurEnabled() is false, overseas builds above 6.0 match the default branch. Above 5.0
            // they show the divider only for non-zero progress without setting its alpha, and
            // older ones only set visibility.
            if (VRomVersionUtils.isAarOverSeas()) {
                if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                    blurLayout.setDividerEnabled(isDivideLineShow);
                    blurLayout.setDividerAlpha(currentMoveAlphaProgress);
                } else if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                    boolean isDivideLineShowDef = currentMoveAlphaProgress != 0;
                    blurLayout.setDividerEnabled(isDivideLineShowDef);
                } else {
                    blurLayout.setDividerEnabled(isDivideLineShow);
                }
            } else {
                blurLayout.setDividerEnabled(isDivideLineShow);
                blurLayout.setDividerAlpha(currentMoveAlphaProgress);
            }
        }
    }

    /**
     * Applies one alpha to a menu-like view according to its concrete type. isSetMenuBackground
     * targets blur or material alpha and isSetMenuPressedLine targets divider lines.
     * downDividerMenu matters only for VBlurLinearLayout (divider position) and HeaderCallback
     * (which divider gets the alpha). HeaderCallback views take the alpha whatever the two flags
     * say, and unlisted types are ignored.
     */
    public static void applyMenuAlpha(View menuView, boolean downDividerMenu, float currentMenuAlpha, boolean isSetMenuBackground, boolean isSetMenuPressedLine) {
        if (menuView instanceof VLinearMenuView) {
            VLinearMenuView vLinearMenuView = (VLinearMenuView) menuView;
            if (isSetMenuBackground) {
                vLinearMenuView.setVLinearMenuViewBlureAlpha(currentMenuAlpha);
            } else {
                // A VLinearMenuView gets its top line alpha only when it is type 1, the
                // pressed-line flag is set and background alpha is not requested.
                if (vLinearMenuView.getLinearMenuType() == 1) {
                    if (isSetMenuPressedLine) {
                        vLinearMenuView.setTopLineAlpha(currentMenuAlpha, 1);
                    }
                }
            }
        } else if (menuView instanceof VBottomNavigationView) {
            VBottomNavigationView bottomNavigationView = (VBottomNavigationView) menuView;
            // Divider visibility is turned on at every call, even when both flags are false.
            bottomNavigationView.setDividerLineVisibility(true);
            if (isSetMenuBackground) {
                VBlurUtils.setMaterialAlpha(bottomNavigationView, currentMenuAlpha);
            }
            if (isSetMenuPressedLine) {
                bottomNavigationView.setDividerLineAlpha(currentMenuAlpha);
            }
        } else if (menuView instanceof VBlurLinearLayout) {
            VBlurLinearLayout blurLayout = (VBlurLinearLayout) menuView;
            // Each call enables the divider and sets its position before any alpha is applied.
            blurLayout.setDividerEnabled(true);
            blurLayout.setDividerBottom(downDividerMenu);
            if (isSetMenuBackground) {
                // With the background flag both values go through setScrollProgress(); otherwise only the divider
                // alpha is set.
                blurLayout.setScrollProgress(currentMenuAlpha, isSetMenuPressedLine);
            } else if (isSetMenuPressedLine) {
                blurLayout.setDividerAlpha(currentMenuAlpha);
            }
        } else if (menuView instanceof VBlurRelativeLayout) {
            VBlurRelativeLayout blurLayout = (VBlurRelativeLayout) menuView;
            if (isSetMenuBackground) {
                blurLayout.setBlurAlpha(currentMenuAlpha);
            } else if (isSetMenuPressedLine) {
                blurLayout.setDividerAlpha(currentMenuAlpha);
            }
        } else if (menuView instanceof VTabLayout) {
            VTabLayout tabLayout = (VTabLayout) menuView;
            if (isSetMenuBackground) {
                VBlurUtils.setMaterialAlpha(tabLayout, currentMenuAlpha);
            }
            if (isSetMenuPressedLine) {
                tabLayout.setDividerAlpha(currentMenuAlpha);
            }
        } else if (menuView instanceof HeaderCallback) {
            //分割线在底部时走底部透明度，否则走顶部透明度
            if (downDividerMenu) {
                ((HeaderCallback) menuView).setDividerBottomAlpha(currentMenuAlpha);
            } else {
                ((HeaderCallback) menuView).setDividerTopAlpha(currentMenuAlpha);
            }
        }
    }
}
