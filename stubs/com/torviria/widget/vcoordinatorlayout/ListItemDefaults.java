// Stand-in for the phone maker's ListItemDefaults, an internal part of its UI library used by VCommonLayoutCoordinator: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.view.View;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;

public class ListItemDefaults {
    public static void bindTopBarView(VCommonLayoutCoordinator p0, View p1) {
    }

    public static int getAppbarOverScrollOffsetDown(Context p0) {
        return 0;
    }

    public static boolean isAppbarOverScrollSupported(Context p0) {
        return false;
    }

    public static void markTargetView(View p0) {
    }

    public static void setTargetFlag(View p0, int p1) {
    }

    public static void setTopTarget(View p0, boolean p1) {
    }
}
