// Stand-in for the phone maker's UI library part CircularDrawingDelegate.
package com.torviria.widget.components.progressindicator;

public class CircularDrawingDelegate {
    public CircularDrawingDelegate(IndicatorSpec p0) {
    }
}
