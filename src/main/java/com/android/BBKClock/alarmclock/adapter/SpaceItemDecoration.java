/*
 * Sets horizontal gaps for items in a column-based RecyclerView. Header positions get edge spacing
 * on both sides. Other items are shifted by the header count, then get edge spacing on the outer
 * side of the first and last columns and normal spacing elsewhere, mirrored for right-to-left
 * layouts.
 */
package com.android.BBKClock.alarmclock.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.LockScreenUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int normalSpacing;
    private int edgeSpacing;
    private int spanCount;
    private int headerCount;
    /**
     * Captured once at construction, so a later layout direction change needs a new decoration.
     */
    private boolean rtl;

    public SpaceItemDecoration(int normalSpacing, int edgeSpacing, int spanCount, int headerCount) {
        this.normalSpacing = normalSpacing;
        this.edgeSpacing = edgeSpacing;
        this.spanCount = spanCount;
        this.headerCount = headerCount;
        this.rtl = LockScreenUtils.isRtl();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // An item with no adapter position (-1) that sits at the start of a layout row is treated
        // as position 0.
        int position = parent.getChildAdapterPosition(view);
        if (position == -1 && parent.getChildLayoutPosition(view) % spanCount == 0) {
            position = 0;
        }

        if (this.headerCount != 0) {
            if (position < this.headerCount) {
                // Header items get the edge spacing on both sides
                outRect.left = outRect.right = this.edgeSpacing;
                return;
            } else {
                position = position - this.headerCount;
            }
        }

        // With spanCount 3 and one header, adapter position 4 becomes 3, and 3 % 3 == 0, so
        // left-to-right it gets edge spacing on the left and normal on the right. With spanCount 1
        // every item takes this first branch.
        if (position % this.spanCount == 0) {
            outRect.left = rtl ? this.normalSpacing : this.edgeSpacing;
            outRect.right = rtl ? this.edgeSpacing : this.normalSpacing;
        } else if (position % this.spanCount == this.spanCount - 1) {
            outRect.left = rtl ? this.edgeSpacing : this.normalSpacing;
            outRect.right = rtl ? this.normalSpacing : this.edgeSpacing;
        } else {
            outRect.left = outRect.right = this.normalSpacing;
        }
    }
}
