/*
 * Maps a ROM version to the resource ids the bottom navigation view uses for colors, dimensions,
 * text styles and item layout. Most getters branch once on isAarOverSeasMergeRom, returning the
 * vos5_0 variant for that ROM and the domestic rom13/13.5/14 variant otherwise. Pad devices get
 * their own text style and top margin. The resolve methods take a value the caller read from
 * attributes and swap it for the version-specific one only when it still equals the library
 * default, so explicitly set values pass through unchanged.
 */
package com.torviria.widget.navigation;

import android.content.Context;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.ResMapManager;

public class NavigationResUtils extends NavigationLayoutUtils {
    /**
     * Like the other two-way getters below, only the merged overseas ROM check chooses between the
     * two ids.
     */
    public static int getBadgeColorRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.color.torviria_badgedrawable_colortype_red_vos5_0;
        }
        return R.color.torviria_bottomnavigationview_item_badge_color_rom13;
    }

    public static int getItemMinHeightRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.dimen.origin_navigation_item_min_height_vos5_0;
        }
        return R.dimen.origin_navigation_item_min_height_rom13_5;
    }

    public static int getActiveTextAppearanceRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.style.Vigour_TextAppearance_VBottomNavigationView_Active_Vos5_0;
        }
        return R.style.Vigour_TextAppearance_VBottomNavigationView_Active_Rom14_0;
    }

    public static int getInactiveTextAppearanceRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.style.Vigour_TextAppearance_VBottomNavigationView_Inactive_Vos5_0;
        }
        return R.style.Vigour_TextAppearance_VBottomNavigationView_Inactive_Rom14_0;
    }

    public static int getNormalTextColorRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.color.torviria_bottomnavigationview_item_normal_text_color_vos5_0;
        }
        return R.color.torviria_bottomnavigationview_item_normal_text_color_rom13;
    }

    public static int getItemColorRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.color.torviria_bottomnavigation_view_item_color_vos5_0;
        }
        return R.color.torviria_bottomnavigation_view_item_color_rom13_5;
    }

    public static int getItemMarginTopRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.dimen.origin_navigation_item_margin_top_vos5_0;
        }
        return R.dimen.origin_navigation_item_margin_top_rom14;
    }

    /**
     * On a pad the pad style replaces the active text appearance, so a pad on the overseas merged
     * ROM gets 0 here (see getPadStyleRes).
     */
    public static int getActiveTextStyleRes(float romVersion) {
        if (VDeviceUtils.isPad()) {
            return getPadStyleRes(romVersion);
        }
        return getActiveTextAppearanceRes(romVersion);
    }

    /**
     * Same pad rule as getActiveTextStyleRes, applied to the inactive appearance.
     */
    public static int getInactiveTextStyleRes(float romVersion) {
        if (VDeviceUtils.isPad()) {
            return getPadStyleRes(romVersion);
        }
        return getInactiveTextAppearanceRes(romVersion);
    }

    public static int getSelectTextColorRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.color.torviria_bottomnavigationview_item_select_text_color_vos5_0;
        }
        return R.color.torviria_bottomnavigationview_item_select_text_color_rom13;
    }

    public static int getTextIconMarginRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.dimen.origin_navigation_item_text_icon_margin_vos5_0;
        }
        return R.dimen.origin_navigation_item_text_icon_margin_rom13_5;
    }

    public static int getItemLayoutRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.layout.torviria_vbottomnavigation_item_vos5_0;
        }
        return R.layout.torviria_vbottomnavigation_item_rom13_5;
    }

    /**
     * The dimension is always read through the ROM-mapped resources, but a domestic pad discards
     * it and uses a fixed 14 dp converted to pixels.
     */
    public static int getItemMarginTopPx(Context context, float romVersion) {
        int topPx = ResMapManager.byRomVer(context).getResources().getDimensionPixelSize(getItemMarginTopRes(romVersion));
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return topPx;
        }
        return VDeviceUtils.isPad() ? VPixelUtils.dp2Px(14.0f) : topPx;
    }

    /**
     * The version argument is not used; every ROM gets the same divider color.
     */
    public static int getDividerColorRes(float romVersion) {
        return R.color.torviria_bottomnavigationview_divider_color_rom13_5;
    }

    /**
     * Pads use the 13.5 tablet divider before OS 5.0 and the 15.0 one from then on; phones use the
     * 13.5 divider.
     */
    public static int getDividerDimenRes(float version) {
        if (VDeviceUtils.isPad()) {
            return VRomVersionUtils.isRomLessThanOS5_0(version) ? R.dimen.origin_navigation_tablet_divider_rom13_5 : R.dimen.origin_navigation_tablet_divider_rom15_0;
        }
        return R.dimen.origin_navigation_divider_rom13_5;
    }

    /**
     * Compares pixel sizes, not ids. A height equal to the 13.5 default in pixels counts as unset
     * and is replaced by the height for the context's merged ROM version; any other height is
     * returned as given.
     */
    public static int resolveItemMinHeight(int itemMinHeight, Context context) {
        float version = VRomVersionUtils.getMergedRomVersion(context);
        if (itemMinHeight == context.getResources().getDimensionPixelSize(R.dimen.origin_navigation_item_min_height_rom13_5)) {
            return context.getResources().getDimensionPixelSize(getItemMinHeightRes(version));
        }
        return itemMinHeight;
    }

    /**
     * Only the Rom14_0 default style id is replaced; on a pad the replacement can be the pad style
     * or 0.
     */
    public static int resolveActiveTextAppearance(int activeTextAppearance, float version) {
        return activeTextAppearance == R.style.Vigour_TextAppearance_VBottomNavigationView_Active_Rom14_0 ? getActiveTextStyleRes(version) : activeTextAppearance;
    }

    public static int resolveInactiveTextAppearance(int inactiveTextAppearance, float version) {
        return inactiveTextAppearance == R.style.Vigour_TextAppearance_VBottomNavigationView_Inactive_Rom14_0 ? getInactiveTextStyleRes(version) : inactiveTextAppearance;
    }

    /**
     * Swaps only the 13.5 default item color id for the version-specific one.
     */
    public static int resolveItemColor(int itemColor, Context context) {
        float version = VRomVersionUtils.getMergedRomVersion(context);
        if (itemColor == R.color.torviria_bottomnavigation_view_item_color_rom13_5) {
            return getItemColorRes(version);
        }
        return itemColor;
    }

    /**
     * 0 means no pad style on the overseas merged ROM; it reaches callers unchanged through
     * getActiveTextStyleRes and getInactiveTextStyleRes.
     */
    public static int getPadStyleRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return 0;
        }
        return R.style.Origin_VBottomNavigationView_Pad;
    }

    /**
     * Checks run in order. The overseas merged ROM gets the vos6_0 color. Otherwise, a view with a
     * background set and a tint that is not an available resource id gets that tint back
     * unchanged. Otherwise a color id is chosen below and passed through the global theme lookup.
     */
    public static int resolveBackgroundColor(VBottomNavigationView view, int backgroundTint) {
        float version = view.getRomversion();
        if (VDeviceUtils.isAarOverSeasMergeRom(version)) {
            return R.color.torviria_bottomnavigationview_background_color_vos6_0;
        }
        if (view.isBackgroundSet() && !VResUtils.isAvailableResId(backgroundTint)) {
            return backgroundTint;
        }
        view.getRomversion();
        int backgroundColorRes = R.color.torviria_bottomnavigationview_background_color_rom13_5;
        // On the domestic 15 style, card style switches to the card background color; the other
        // branch keeps the 13.5 color already assigned.
        if (VRomVersionUtils.isDomesticStyle15(view.getContext())) {
            if (isCardStyleApplied(view)) {
                backgroundColorRes = R.color.torviria_bottomnavigationview_background_color_cardstyle_rom15_0;
            } else {
                backgroundColorRes = R.color.torviria_bottomnavigationview_background_color_rom13_5;
            }
        }
        // Under a global theme with auto theming, the themed drawable is looked up instead
        return VGlobalThemeUtils.getGlobalIdentifier(view.getContext(), backgroundColorRes, view.isGlobalThemeApplied() && view.isAutoTheme(), "vigour_bottom_bar_bg_light", "drawable", "vivo");
    }
}
