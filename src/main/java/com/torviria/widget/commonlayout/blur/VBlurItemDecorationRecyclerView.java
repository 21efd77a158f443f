/*
 * Adds extra space above the first adapter item and below the last one in a RecyclerView, with
 * each offset set separately through its setter.
 */
package com.torviria.widget.commonlayout.blur;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VBlurItemDecorationRecyclerView extends RecyclerView.ItemDecoration {
    private int topOffset = 0;
    private int bottomOffset = 0;

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // Position 0 is checked first, so a one-item list gets only the top offset. An offset of 0
        // or less leaves the inset that the super call produced.
        if (itemPosition == 0) {
            if (topOffset > 0) {
                outRect.top = topOffset;
            }
        } else if (itemPosition == state.getItemCount() - 1) {
            if (bottomOffset > 0) {
                outRect.bottom = bottomOffset;
            }
        }
    }
}
