/*
 * Base for the floating alarm views: a LinearLayout whose subclasses must handle the alarm action.
 */
package com.android.BBKClock.floatwindow;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class FloatBaseFloatView extends LinearLayout {

    public FloatBaseFloatView(Context context) {
        super(context);
    }

    public abstract void onAlarmAction(boolean byUser);
}
