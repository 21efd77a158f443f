/*
 * Derives layout values for the navigation bar from a responsive-grid state. It picks a start/end
 * margin dimension by device type, window state and ROM version, and it computes extra side
 * padding in pixels from the grid. It also reports whether the card style is in effect.
 */
package com.torviria.widget.navigation;

import android.content.Context;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;

import responsive.grid.GridLayout;
import responsive.grid.ResponsiveState;
import responsive.grid.ResponsiveUtils;

public class NavigationLayoutUtils {

    /**
     * True only when the view exists, requests card style, has no global theme applied, and its
     * context reports the domestic 15 style.
     */
    public static boolean isCardStyleApplied(VBottomNavigationView view) {
        return view != null && view.isCardStyle() && !view.isGlobalThemeApplied() && VRomVersionUtils.isDomesticStyle15(view.getContext());
    }

    public static int getMarginStartEndRes(float version, ResponsiveState state) {
        if (state.deviceType != 2) {
            return R.dimen.origin_navigation_padtablet_margingstart_end_rom12_0;
        }
        // From version 13.0 on, window mode 1 or windowStatus 256 keeps the plain 13.0 margin.
        // Otherwise windowStatus 16 selects the landscape margin, and any other status falls back
        // to the plain 13.0 margin.
        if (version >= 13.0d) {
            return (ResponsiveUtils.getWindowMode(state.windowInfo) == 1 || state.windowStatus == 256) ? R.dimen.origin_navigation_padtablet_margingstart_end_rom13_0 : state.windowStatus == 16 ? R.dimen.origin_navigation_padtablet_margingstart_end_land_rom13_0 : R.dimen.origin_navigation_padtablet_margingstart_end_rom13_0;
        }
        return R.dimen.origin_navigation_padtablet_margingstart_end_rom12_0;
    }

    /**
     * Grid types other than 4 and 8 give 0. Type 4, and type 8 with deviceType 1 or 4 at
     * windowStatus 16, first overwrite the grid's margin with the default, so this call changes
     * the grid it reads.
     */
    public static int getExtraPaddingPx(Context context, ResponsiveState state) {
        GridLayout grid = state.getGridLayout();
        int extraPadding = 0;
        if (grid.getGridType() != 2) {
            if (grid.getGridType() == 4) {
                grid.setMarginDp(getDefaultMarginDp(state));
                extraPadding = VPixelUtils.dp2Px(context, grid.getMarginDp());
            } else if (grid.getGridType() == 8) {
                boolean isPad60 = (state.deviceType == 1 || state.deviceType == 4) && state.windowStatus == 16;
                if (isPad60) {
                    grid.setMarginDp(getDefaultMarginDp(state));
                    extraPadding = VPixelUtils.dp2Px(context, grid.getMarginDp());
                } else {
                    // Other type-8 grids pad by the margin plus the width of all spans plus one
                    // gutter.
                    int extraPadding2 = VPixelUtils.dp2Px(context, grid.getMarginDp()) + grid.getSpanWidth(grid.getSpanCount());
                    extraPadding = extraPadding2 + VPixelUtils.dp2Px(context, grid.getGutterDp());
                }
            }
        }
        return extraPadding;
    }

    /**
     * Device type 2 gets 30 dp, or 32 dp overseas; all other types get 24 dp, or 26 dp overseas.
     */
    private static int getDefaultMarginDp(ResponsiveState state) {
        boolean isFolded = state.deviceType == 2;
        boolean overSeas = VReflectionUtils.isOverSeas();
        if (isFolded) {
            return overSeas ? 32 : 30;
        }
        return overSeas ? 26 : 24;
    }
}
