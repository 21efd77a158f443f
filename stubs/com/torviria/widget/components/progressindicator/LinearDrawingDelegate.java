// Stand-in for the phone maker's LinearDrawingDelegate, an internal part of its UI library used by IndeterminateDrawable: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.components.progressindicator;

public class LinearDrawingDelegate {
    public LinearDrawingDelegate(IndicatorSpec p0) {
    }
}
