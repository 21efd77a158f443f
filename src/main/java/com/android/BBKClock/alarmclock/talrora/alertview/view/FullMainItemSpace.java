/*
 * Item decoration that gives every RecyclerView item, the last one included, the same bottom gap
 * taken from the constructor's bottom value.
 */
package com.android.BBKClock.alarmclock.talrora.alertview.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FullMainItemSpace extends RecyclerView.ItemDecoration {
    private int top;
    private int bottom;

    public FullMainItemSpace(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
        // Only the bottom side is set; the other sides keep whatever outRect already holds.
        outRect.bottom = bottom;
    }
}
