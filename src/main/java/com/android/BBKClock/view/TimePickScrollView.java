/*
 * Lets a registered VTimePicker keep its touches by not intercepting gestures that land on it, and
 * lets its own scrolling be switched off. scrollEnabled starts false, so the view does not scroll
 * until setScroll(true) is called.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.torviria.widget.timepicker.VTimePicker;

public class TimePickScrollView extends ScrollView {
    private VTimePicker timePicker;
    private boolean scrollEnabled;

    public TimePickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, excluding its edges.
     * For a view at (0, 100) sized 200x50, a touch at y = 100 counts as outside.
     */
    private boolean isTouchInside(View view, MotionEvent motionEvent) {
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewLeft = location[0];
        int viewTop = location[1];
        int width = view.getWidth();
        int height = view.getHeight();
        return viewLeft < rawX && rawX < (viewLeft + width) && viewTop < rawY && rawY < (viewTop + height);
    }

    public VTimePicker getVTimePicker() {
        return this.timePicker;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        VTimePicker picker = this.timePicker;
        // Declining to intercept over the picker keeps the scroll view from taking the picker's
        // vertical drags.
        if (picker == null || !this.isTouchInside(picker, ev)) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        // While scrolling is off, events are consumed without moving the content.
        return true;
    }

    /**
     * Enables or disables scrolling for the {@code TimePickScrollView}.
     */
    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setTimePicker(VTimePicker timePicker) {
        this.timePicker = timePicker;
    }
}
