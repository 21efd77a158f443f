// Stand-in for the phone maker's VToolbarUtils, an internal part of its UI library used by VCoordinatorLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.toolbar;

public class VToolbarUtils {
    public static int getWindowBgColorResId(VToolbar p0) {
        return 0;
    }
}
