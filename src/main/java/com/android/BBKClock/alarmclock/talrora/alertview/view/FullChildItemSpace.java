/*
 * Item decoration that adds a fixed bottom gap below each RecyclerView child except the one whose
 * adapter position equals the parent's child count minus one.
 */
package com.android.BBKClock.alarmclock.talrora.alertview.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FullChildItemSpace extends RecyclerView.ItemDecoration {
    private int top;
    private int bottom;

    FullChildItemSpace(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // getChildCount counts the views currently attached to the RecyclerView, not the adapter's
        // item count.
        if (position != (parent.getChildCount() - 1)) {  //不是最后一个
            outRect.bottom = bottom;
        }
    }
}
