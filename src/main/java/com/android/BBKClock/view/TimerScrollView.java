/*
 * A ScrollView that reports each change of scroll position to one optional listener, passing
 * itself along with the new and old offsets.
 */
package com.android.BBKClock.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TimerScrollView extends ScrollView {
    /**
     * Holds a single listener; setting a new one replaces the old one, and setting null stops
     * notifications.
     */
    private ScrollViewListener scrollListener = null;

    public TimerScrollView(Context context) {
        super(context);
    }

    public TimerScrollView(Context context, AttributeSet as) {
        super(context, as);
    }

    public TimerScrollView(Context context, AttributeSet as, int ds) {
        super(context, as, ds);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The superclass handles the scroll first, and the listener call is skipped when none is
        // set.
        if(scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
