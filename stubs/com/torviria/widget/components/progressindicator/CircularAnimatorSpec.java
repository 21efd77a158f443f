// Stand-in for the phone maker's UI library part CircularAnimatorSpec.
package com.torviria.widget.components.progressindicator;

public class CircularAnimatorSpec {
    public CircularAnimatorSpec(IndicatorSpec p0) {
    }
}
