// Stand-in for the phone maker's NestedScrollRefreshLoadMoreLayout: a frame around a scrolling child. Its
// spring overscroll is looks only, so its nested scroll listeners are kept but never told of a spring.
package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NestedScrollRefreshLoadMoreLayout extends FrameLayout {
    private Object nestedListener;

    public NestedScrollRefreshLoadMoreLayout(Context context) {
        super(context);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the nested scroll listener. */
    public void setNestedListener(Object listener) {
        nestedListener = listener;
    }
}
