/*
 * Abstract LinearLayout built from a context alone; subclasses must implement onVisibilityChanged
 * for a boolean visibility flag.
 */
package com.android.BBKClock.base;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class FloatBaseFloatView extends LinearLayout {
    public FloatBaseFloatView(Context context){
        super(context);
    }

    public abstract void onVisibilityChanged(boolean visibility);
}
