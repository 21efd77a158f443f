// Stand-in for the phone maker's UI library part MenuStyleHelper.
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.view.View;
import responsive.grid.ResponsiveState;

public class MenuStyleHelper {
    public void createBackground(VLinearMenuView p0, int p1) {
    }

    public int getItemMinWidth(Context p0, int p1, ResponsiveState p2) {
        return 0;
    }

    public int getMaxItemCount(Context p0, ResponsiveState p1) {
        return 0;
    }

    public boolean isImmersiveStyle(float p0, boolean p1, ResponsiveState p2, int p3, int p4, boolean p5) {
        return false;
    }

    public void setAnchorStyle(View p0, int p1) {
    }

    public boolean useCardBackground(VLinearMenuView p0) {
        return false;
    }
}
