// Stand-in for the phone maker's scroll bar builder: builds the scroll bar (ScrollBar) of a list.
package com.torviria.widget.scrollbar;

import android.view.View;

public class ScrollBarBuilder {
    private final View target;

    public ScrollBarBuilder(View target) {
        this.target = target;
    }

    /** Margins of the bar; looks only. */
    public ScrollBarBuilder setMargins(int left, int top, int right, int bottom) {
        return this;
    }

    /** Builds the bar. */
    public ScrollBar build() {
        return new ScrollBar(target);
    }
}
