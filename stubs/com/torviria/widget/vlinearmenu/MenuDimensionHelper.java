// Stand-in for the phone maker's UI library part MenuDimensionHelper.
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.widget.TextView;
import responsive.grid.ResponsiveState;

public class MenuDimensionHelper {
    public static int getBackgroundColorRes(VLinearMenuView p0) {
        return 0;
    }

    public static int getDefaultMaxFontLevel(Context p0, ResponsiveState p1) {
        return 0;
    }

    public static int getDefaultMenuType(float p0) {
        return 0;
    }

    public static void getElevation(Context p0, float p1, int p2) {
    }

    public static int getFloatCornerRadius(Context p0, boolean p1) {
        return 0;
    }

    public static int getImmersiveCornerRadius(Context p0) {
        return 0;
    }

    public static int getItemPaddingStartEnd(Context p0) {
        return 0;
    }

    public static float[] getLightSourceGeometry(float p0) {
        return null;
    }

    public static int getMinHeight(Context p0, ResponsiveState p1, int p2, boolean p3) {
        return 0;
    }

    public static float[] getShadowAlpha(Context p0, float p1, int p2) {
        return null;
    }

    public static int getShadowColor(Context p0, float p1, int p2) {
        return 0;
    }

    public static int getStrokeColorRes(VLinearMenuView p0) {
        return 0;
    }

    public static int getTextNeedWidth(MenuItem2 p0, TextView p1, int p2, int p3) {
        return 0;
    }

    public static void getTitleMargin(Context p0, ResponsiveState p1, int p2) {
    }

    public static void getTitleMaxLines(Context p0, ResponsiveState p1, int p2) {
    }

    public static boolean isAdaptSystemBar(Context p0) {
        return false;
    }

    public static void setTitleTextSize(TextView p0, ResponsiveState p1, int p2, float p3) {
    }

    public static int getIconSize(Context p0, ResponsiveState p1, int p2, boolean p3) {
        return 0;
    }

    public static int measureTextWidth(TextView p0, CharSequence p1) {
        return 0;
    }
}
