// Stand-in for the phone maker's list scroll bar: keeps its offset and range; drawing it is looks only.
package com.torviria.widget.scrollbar;

import android.view.View;

public class ScrollBar {
    private final View target;
    private float offset;
    private int rangeStart;
    private int rangeEnd;
    private boolean enabled = true;

    public ScrollBar(View target) {
        this.target = target;
    }

    /** Re-reads the list's size. */
    public void updateSize() {
    }

    /** Sets the bar's offset. */
    public void setOffset(float offset) {
        this.offset = offset;
    }

    /** Shows or hides the bar. */
    public void setShown(boolean enabled) {
        this.enabled = enabled;
    }

    /** Sets the range the bar moves in. */
    public void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
    }
}
