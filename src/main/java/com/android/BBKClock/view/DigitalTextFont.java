/*
 * TextView subclass with no behaviour of its own, used as the digit view inside
 * DigitalTextFontClock.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DigitalTextFont extends TextView {

    public DigitalTextFont(Context context) {
        this(context, null);
    }

    public DigitalTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
