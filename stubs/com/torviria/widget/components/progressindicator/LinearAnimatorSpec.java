// Stand-in for the phone maker's LinearAnimatorSpec, an internal part of its UI library used by IndeterminateDrawable: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.components.progressindicator;

import android.content.Context;

public class LinearAnimatorSpec {
    public LinearAnimatorSpec(Context p0, IndicatorSpec p1) {
    }
}
