/*
 * A single callback carrying the scrolled view and its new and previous scroll offsets on both
 * axes.
 */
package com.android.BBKClock.View;

/**
 * Told by a TimerScrollView each time it scrolls, after the view has handled the change.
 */
public interface ScrollViewListener {
    void onScrollChanged(TimerScrollView scrollView, int x, int y, int oldx, int oldy);
}
