// Stand-in for the phone maker's UI library part VToolbarHelper.
package com.torviria.widget.toolbar;

import android.content.Context;

public class VToolbarHelper {
    public static boolean isMainTitleCenter(Context p0, float p1, int p2, boolean p3, Object p4) {
        return false;
    }
}
