// Stand-in for the phone maker's UI library part LinearAnimatorSpec.
package com.torviria.widget.components.progressindicator;

import android.content.Context;

public class LinearAnimatorSpec {
    public LinearAnimatorSpec(Context p0, IndicatorSpec p1) {
    }
}
