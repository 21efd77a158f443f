/*
 * Adds spacing around cells of a three-column grid, mirrored for right-to-left layouts. Each call
 * reads both spacing dimensions and divides them by the display magnification when it is positive.
 * It then sets horizontal offsets by column and a top gap for every row after the first. The
 * direction is read once in the constructor, so a later change needs a new decoration.
 */
package com.android.BBKClock.timer.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;

import app.util2.FontSizeUtils;
import app.util2.LockScreenUtils;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private boolean rtl;

    public ItemSpaceDecoration(Context context){
        this.context = context;
        rtl = LockScreenUtils.isRtl();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int horizontal_space = context.getResources().getDimensionPixelSize(R.dimen.item_horizontal_space);
        // With magnification 1.25 a 20px space becomes 16px; a value of zero or less leaves both
        // dimensions as read.
        float sizeMultiple = FontSizeUtils.getDisplayMagnification(context);
        int vertical_space = context.getResources().getDimensionPixelSize(R.dimen.item_vertical_space);
        if(sizeMultiple > 0){
            horizontal_space = (int) (horizontal_space / sizeMultiple);
            vertical_space = (int) (vertical_space / sizeMultiple);
        }

        // Three items per row: outer columns get double spacing on their outer side
        int mode = parent.getChildAdapterPosition(view) % 3;
        // Position 4 gives 4 % 3 = 1, the middle column, with single spacing on both sides. In
        // RTL, column 0 is drawn at the right, so its doubled gap goes on the right. A view with
        // no adapter position gives -1 % 3 = -1 and falls into the middle branch.
        if(mode == 0){
            if(rtl){
                outRect.right = horizontal_space * 2;
            }else{
                outRect.left = horizontal_space * 2;
            }
        }else if(mode == 2){
            if(rtl){
                outRect.left = horizontal_space * 2;
            }else{
                outRect.right = horizontal_space * 2;
            }
        }else {
            outRect.left = horizontal_space;
            outRect.right = horizontal_space;
        }

        // Positions 0 to 2 form the first row and get no top gap; every later row gets
        // vertical_space above it.
        if(parent.getChildAdapterPosition(view) >= 3){
            outRect.top = vertical_space;
        }else{
            outRect.top = 0;
        }
    }
}
