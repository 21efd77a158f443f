// Stand-in for the phone maker's UI library part BackgroundHelper.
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
