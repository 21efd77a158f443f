/*
 * A list row view with no behaviour of its own: both constructors defer to
 * CheckableRelativeLayout, and nothing from IListEditControl is overridden here.
 */
package com.android.BBKClock.AlertClock;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.common.animation.CheckableRelativeLayout;
import com.vivo.common.animation.IListEditControl;

public class AlarmListItem extends CheckableRelativeLayout implements
        IListEditControl {
    public AlarmListItem(Context context) {
        this(context, null);
    }

    public AlarmListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
