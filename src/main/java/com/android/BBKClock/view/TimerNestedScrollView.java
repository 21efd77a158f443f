/*
 * Vertical scroll view that stops intercepting a gesture once the finger has moved sideways past
 * the touch slop, so horizontal drags stay with its children.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.scrollbar.VFastScrollView;

public class TimerNestedScrollView extends VFastScrollView {
    /**
     * Raw screen X at ACTION_DOWN, the reference for every later move in the same gesture.
     */
    private int downX;
    private int moveX;
    private int touchSlop;

    public TimerNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration cfg = ViewConfiguration.get(context);
        touchSlop = cfg.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getRawX();
                // Example: touchSlop 24, down at 100 and a move to 130 gives 30 > 24, so this move
                // is not intercepted.
                int diffX = Math.abs(moveX - downX);

                if (diffX > touchSlop) {
                    // Horizontal move beyond the touch slop: don't intercept
                    return false;
                }
        }
        // Down events, small sideways moves and all other actions use the inherited interception.
        return super.onInterceptTouchEvent(ev);
    }
}
