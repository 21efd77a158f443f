// Stand-in for the phone maker's UI library part MenuDimensionHelper.
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.widget.TextView;
import responsive.grid.ResponsiveState;

public class MenuDimensionHelper {
    public int getBackgroundColorRes(VLinearMenuView p0) {
        return 0;
    }

    public int getDefaultMaxFontLevel(Context p0, ResponsiveState p1) {
        return 0;
    }

    public int getDefaultMenuType(float p0) {
        return 0;
    }

    public void getElevation(Context p0, float p1, int p2) {
    }

    public int getFloatCornerRadius(Context p0, boolean p1) {
        return 0;
    }

    public int getImmersiveCornerRadius(Context p0) {
        return 0;
    }

    public int getItemPaddingStartEnd(Context p0) {
        return 0;
    }

    public float[] getLightSourceGeometry(float p0) {
        return null;
    }

    public int getMinHeight(Context p0, ResponsiveState p1, int p2, boolean p3) {
        return 0;
    }

    public float[] getShadowAlpha(Context p0, float p1, int p2) {
        return null;
    }

    public int getShadowColor(Context p0, float p1, int p2) {
        return 0;
    }

    public int getStrokeColorRes(VLinearMenuView p0) {
        return 0;
    }

    public int getTextNeedWidth(MenuItem2 p0, TextView p1, int p2, int p3) {
        return 0;
    }

    public void getTitleMargin(Context p0, ResponsiveState p1, int p2) {
    }

    public void getTitleMaxLines(Context p0, ResponsiveState p1, int p2) {
    }

    public boolean isAdaptSystemBar(Context p0) {
        return false;
    }

    public void setTitleTextSize(TextView p0, ResponsiveState p1, int p2, float p3) {
    }

    public int getIconSize(Context p0, ResponsiveState p1, int p2, boolean p3) {
        return 0;
    }

    public int measureTextWidth(TextView p0, CharSequence p1) {
        return 0;
    }
}
