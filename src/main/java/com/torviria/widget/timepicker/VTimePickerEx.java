/*
 * Subclass used as VTimePicker's delegate; it is built through the placeholder constructor, so no
 * wheels are inflated, and its saveState returns null.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

public class VTimePickerEx extends VTimePicker {
    protected VTimePickerEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes, 0);
    }

    protected Parcelable saveState(Parcelable superState) {
        // 兼容类不保存状态
        return null;
    }
}
