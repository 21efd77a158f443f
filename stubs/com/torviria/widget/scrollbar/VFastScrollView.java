// Stand-in for the phone maker's VFastScrollView: a plain ScrollView (its fast scroller is looks only).
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VFastScrollView extends ScrollView {
    public VFastScrollView(Context context) {
        super(context);
    }

    public VFastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns the scroll bar on or off. */
    public void setScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    /** Shows the scroll bar now, where it is enabled. */
    public void setScrollBarShow(boolean show) {
        if (show) {
            awakenScrollBars();
        }
    }
}
