// Stand-in for the phone maker's UI library part DrawingDelegate.
package com.torviria.widget.components.progressindicator;

public class DrawingDelegate {
    public int getPreferredHeight() {
        return 0;
    }

    public int getPreferredWidth() {
        return 0;
    }

    public void registerDrawable(IndeterminateDrawable p0) {
    }
}
