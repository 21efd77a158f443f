// Stand-in for the phone maker's DrawingDelegate, an internal part of its UI library used by IndeterminateDrawable: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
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
