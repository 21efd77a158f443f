// Stand-in for the phone maker's UI library part LinearDrawingDelegate.
package com.torviria.widget.components.progressindicator;

public class LinearDrawingDelegate {
    public LinearDrawingDelegate(IndicatorSpec p0) {
    }
}
