// Stand-in for the phone maker's VRecyclerView: a plain RecyclerView with the fast-scroller padding it carries.
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class VRecyclerView extends RecyclerView {
    private final android.graphics.Rect fastScrollerPadding = new android.graphics.Rect();

    public VRecyclerView(Context context) {
        super(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public android.graphics.Rect getVFastSCrollerPadding() {
        return fastScrollerPadding;
    }

    public void setVFastSCrollerPadding(android.graphics.Rect padding) {
        fastScrollerPadding.set(padding);
    }

    public void scrollTopBack(boolean smooth) {
        if (smooth) {
            smoothScrollToPosition(0);
        } else {
            scrollToPosition(0);
        }
    }

    /** A tap on the status bar: scrolls back to the top and says it did. */
    public boolean onKeyScrollTopBack() {
        scrollTopBack(true);
        return true;
    }
}
