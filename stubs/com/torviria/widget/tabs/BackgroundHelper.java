// Stand-in for the phone maker's BackgroundHelper, an internal part of its UI library used by VTabItemStartOverImpl: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.tabs;

public class BackgroundHelper {
    public static int getIndicatorHeightId() {
        return 0;
    }

    public static int getIndicatorRadiusId() {
        return 0;
    }

    public static int getShadowSizeId() {
        return 0;
    }
}
