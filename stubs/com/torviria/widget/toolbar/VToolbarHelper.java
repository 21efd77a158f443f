// Stand-in for the phone maker's VToolbarHelper, an internal part of its UI library used by VToolBarMergeOSTitleLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.toolbar;

import android.content.Context;

public class VToolbarHelper {
    public static int resolveColorResId(VToolbar p0, int p1) {
        return p1;
    }

    public static boolean isMainTitleCenter(Context p0, float p1, int p2, boolean p3, Object p4) {
        return false;
    }
}
