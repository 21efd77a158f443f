// Stand-in for the phone maker's UI library part BaseIndicatorDrawable.
package com.torviria.widget.components.progressindicator;

import android.content.Context;

public class BaseIndicatorDrawable {
    public BaseIndicatorDrawable(Context p0, IndicatorSpec p1) {
    }
}
