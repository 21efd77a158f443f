// Stand-in for the phone maker's ColorStateUtils, an internal part of its UI library used by VToolBarMergeOSTitleLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.toolbar;

import android.content.Context;

public class ColorStateUtils {
    public static int convertIconResId(int p0, Context p1, float p2) {
        return 0;
    }
}
