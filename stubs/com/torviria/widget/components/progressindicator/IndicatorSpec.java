// Stand-in for the phone maker's IndicatorSpec, an internal part of its UI library used by IndeterminateDrawable: the size,
// track thickness and colours of a progress indicator.
package com.torviria.widget.components.progressindicator;

public class IndicatorSpec {
    public int size = 96;
    public int trackThickness = 8;
    public int trackColor = 0x33000000;
    public int[] indicatorColors = {0xFF1E88E5};
}
