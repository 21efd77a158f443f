// Stand-in for the phone maker's BaseIndicatorDrawable, an internal part of its UI library used by IndeterminateDrawable: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.components.progressindicator;

import android.content.Context;

public class BaseIndicatorDrawable {
    public BaseIndicatorDrawable(Context p0, IndicatorSpec p1) {
    }
}
