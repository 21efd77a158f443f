// Stand-in for the phone maker's UI library part ColorStateUtils.
package com.torviria.widget.toolbar;

import android.content.Context;

public class ColorStateUtils {
    public static int convertIconResId(int p0, Context p1, float p2) {
        return 0;
    }
}
