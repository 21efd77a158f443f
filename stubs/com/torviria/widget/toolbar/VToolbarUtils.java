// Stand-in for the phone maker's UI library part VToolbarUtils.
package com.torviria.widget.toolbar;

public class VToolbarUtils {
    public static int getWindowBgColorResId(VToolbar p0) {
        return 0;
    }
}
