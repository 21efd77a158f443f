// Stand-in for the phone maker's UI library part BackgroundHelper.
package com.torviria.widget.tabs;

public class BackgroundHelper {
    public int getIndicatorHeightId() {
        return 0;
    }

    public int getIndicatorRadiusId() {
        return 0;
    }

    public int getShadowSizeId() {
        return 0;
    }
}
