/*
 * Extends the Material TabLayout with a switch: after setScroll(false), onTouchEvent consumes
 * every event without passing it on, so the strip stops responding to its own touch handling.
 */
package com.vivo.vivowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;

import com.google.android.material.tabs.TabLayout;

public class VTabLayout extends TabLayout {
    /**
     * Ease-in-out cubic curve with control points (0.33, 0) and (0.67, 1), shared as a static
     * constant.
     */
    public static final PathInterpolator tabInterpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);
    private boolean scrollEnabled = true;

    public VTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning true claims the event, so it does not propagate further.
        return true;
    }

    public void setScroll(boolean enabled) {
        scrollEnabled = enabled;
    }
}
