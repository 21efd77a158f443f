// Stand-in for the phone maker's UI library part MenuStyleHelper.
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.view.View;
import responsive.grid.ResponsiveState;

public class MenuStyleHelper {
    public static void createBackground(VLinearMenuView p0, int p1) {
    }

    public static int getItemMinWidth(Context p0, int p1, ResponsiveState p2) {
        return 0;
    }

    public static int getMaxItemCount(Context p0, ResponsiveState p1) {
        return 0;
    }

    public static boolean isImmersiveStyle(float p0, boolean p1, ResponsiveState p2, int p3, int p4, boolean p5) {
        return false;
    }

    public static void setAnchorStyle(View p0, int p1) {
    }

    public static boolean useCardBackground(VLinearMenuView p0) {
        return false;
    }
}
