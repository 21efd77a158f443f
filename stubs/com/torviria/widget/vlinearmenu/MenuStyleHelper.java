// Stand-in for the phone maker's linear menu style rules used by VLinearMenuView: item counts and widths,
// tints and the plain background.
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import responsive.grid.ResponsiveState;

public class MenuStyleHelper {
    public static int getMaxItemCount(Context context, ResponsiveState state) {
        return state != null && state.type > 2 ? 6 : 5;
    }

    public static int getItemMinWidth(Context context, int minWidth, ResponsiveState state) {
        return minWidth > 0 ? minWidth
            : Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, context.getResources().getDisplayMetrics()));
    }

    /** The widest the menu gets: the window width. */
    public static int computeMaxWidth(Context context, ResponsiveState state, int grid, int itemCount) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getIconTintRes(Context context, float romVersion, int tintRes) {
        return tintRes;
    }

    public static int getTitleTintRes(Context context, float romVersion, int tintRes) {
        return tintRes;
    }

    public static Drawable createBackground(VLinearMenuView view, int backgroundRes) {
        if (backgroundRes != 0) {
            return view.getContext().getDrawable(backgroundRes);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xfff5f5f5);
        return drawable;
    }

    public static boolean isImmersiveStyle(float romVersion, boolean landStyle, ResponsiveState state, int menuType, int itemLayoutMode, boolean layoutMatched) {
        return false;
    }

    public static boolean useCardBackground(VLinearMenuView view) {
        return false;
    }

    public static void setAnchorStyle(View anchor, int style) {
    }

    public static void setAnchorBackground(View anchor, boolean withTitle, int menuType) {
    }
}
