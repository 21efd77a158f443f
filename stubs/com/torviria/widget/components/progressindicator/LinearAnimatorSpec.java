// Stand-in for the phone maker's LinearAnimatorSpec, an internal part of its UI library used by IndeterminateDrawable:
// segments sliding along the track from start to end, one after another by colour.
package com.torviria.widget.components.progressindicator;

import android.content.Context;

public class LinearAnimatorSpec extends AnimatorSpec {
    public LinearAnimatorSpec(Context p0, IndicatorSpec p1) {
        super(p1);
        updateOffsets(0f);
    }

    @Override
    void updateOffsets(float fraction) {
        for (int i = 0; i < colors.length; i++) {
            float head = (fraction + (float) i / colors.length) % 1f * 1.5f;
            offsets[i * 2] = head - 0.5f;
            offsets[i * 2 + 1] = head;
        }
    }

    @Override
    long cycleMillis() {
        return 1800;
    }
}
