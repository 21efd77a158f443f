// Stand-in for the phone maker's UI library part VToolbarUtils.
package com.torviria.widget.toolbar;

public class VToolbarUtils {
    public int getWindowBgColorResId(VToolbar p0) {
        return 0;
    }
}
