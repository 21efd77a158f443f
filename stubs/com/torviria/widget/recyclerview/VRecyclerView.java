// Stand-in for the phone maker's VRecyclerView: a plain RecyclerView with the fast-scroller padding it carries.
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class VRecyclerView extends RecyclerView {
    private int fastScrollerPadding;

    public VRecyclerView(Context context) {
        super(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getVFastSCrollerPadding() {
        return fastScrollerPadding;
    }

    public void setVFastSCrollerPadding(int padding) {
        fastScrollerPadding = padding;
    }

    public void scrollTopBack() {
        scrollToPosition(0);
    }
}
