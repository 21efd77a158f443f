// Stand-in for the phone maker's CircularAnimatorSpec, an internal part of its UI library used by IndeterminateDrawable:
// arcs of a quarter turn going round the circle, spaced evenly by colour.
package com.torviria.widget.components.progressindicator;

public class CircularAnimatorSpec extends AnimatorSpec {
    public CircularAnimatorSpec(IndicatorSpec p0) {
        super(p0);
        updateOffsets(0f);
    }

    @Override
    void updateOffsets(float fraction) {
        for (int i = 0; i < colors.length; i++) {
            float start = fraction + (float) i / colors.length;
            offsets[i * 2] = start;
            offsets[i * 2 + 1] = start + 0.25f / colors.length;
        }
    }

    @Override
    long cycleMillis() {
        return 1333;
    }
}
