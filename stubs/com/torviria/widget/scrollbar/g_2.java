// Stand-in for the phone maker's scroll bar builder: builds the scroll bar (ScrollBar) of a list.
package com.torviria.widget.scrollbar;

import android.view.View;

public class g_2 {
    private final View target;

    public g_2(View target) {
        this.target = target;
    }

    /** Margins of the bar; looks only. */
    public g_2 d(int left, int top, int right, int bottom) {
        return this;
    }

    /** Builds the bar. */
    public ScrollBar a() {
        return new ScrollBar(target);
    }
}
