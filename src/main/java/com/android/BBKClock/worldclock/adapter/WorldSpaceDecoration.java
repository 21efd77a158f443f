/*
 * Adds horizontal gaps between grid columns. With more than one span, even positions get the gap
 * on their end side and odd ones on their start side. Right-to-left layouts swap the sides, and a
 * single span clears both.
 */
package com.android.BBKClock.worldclock.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.LockScreenUtils;

public class WorldSpaceDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    private int spanCount = 1;
    private final boolean isRtl;

    public WorldSpaceDecoration(Context context) {
        this.context = context;
        // Layout direction is read once here, so a later direction change needs a new decoration.
        this.isRtl = LockScreenUtils.isRtl();
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        int spaceWidth = this.context.getResources().getDimensionPixelSize(2131168042);
        if (this.spanCount > 1) {
            // Only parity is checked, whatever spanCount is above 1. For example, left-to-right,
            // position 0 gets right = spaceWidth and position 1 gets left = spaceWidth, doubling
            // the gap between them. NO_POSITION (-1) gives -1 % 2 = -1, so it counts as odd.
            if (adapterPosition % 2 == 0) {
                if (this.isRtl) {
                    rect.left = spaceWidth;
                } else {
                    rect.right = spaceWidth;
                }
            } else {
                if (this.isRtl) {
                    rect.right = spaceWidth;
                } else {
                    rect.left = spaceWidth;
                }
            }
        } else {
            rect.right = 0;
            rect.left = 0;
        }
    }
}
