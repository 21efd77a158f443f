/*
 * Sets per-item spacing for the timer card's RecyclerView based on the view type, which is a
 * layout resource id. The first pair of types get side margins and a top gap, except at position 0
 * and right after the preset title row. The grid type gets a top gap chosen by item id, then side
 * margins when it spans the full width or balanced column insets when it does not. The last type
 * gets side margins only. The preset title is looked up by id -103 on every call.
 */
package com.android.BBKClock.flip.timercard;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.AdapterItem;

public class TimerCardSpaceDecoration extends RecyclerView.ItemDecoration {
    private ItemAdapter adapter;
    private Context context;

    public TimerCardSpaceDecoration(Context context, ItemAdapter itemListAdapter) {
        this.context = context;
        adapter = itemListAdapter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        int viewType = parent.getChildViewHolder(view).getItemViewType();
        // If no title item exists, presetItemPosition stays -1, which no previous position can
        // equal, so the top gap is always applied.
        AdapterItem presetTitleItem = adapter.findItemById(-103L);
        int presetItemPosition = -1;
        if (presetTitleItem != null) {
            presetItemPosition = adapter.getItems().indexOf(presetTitleItem);
        }
        if (viewType == 2131493010 || viewType == 2131492983) {
            outRect.left = context.getResources().getDimensionPixelSize(2131167563);
            outRect.right = context.getResources().getDimensionPixelSize(2131167563);
            // Position 0 gets no top gap. For later items, the gap is skipped only when the item
            // directly before is the preset title.
            if (itemPosition > 0) {
                itemPosition = itemPosition - 1;
                if (itemPosition != presetItemPosition) {
                    outRect.top = context.getResources().getDimensionPixelSize(2131167566);
                }
            }
        } else if (viewType == 2131493011) {
            // NO_POSITION is -1, so returning here keeps getItems().get from being called with an
            // invalid index.
            if (itemPosition == RecyclerView.NO_POSITION) {
                return;
            }
            AdapterItem listItem = (AdapterItem) adapter.getItems().get(itemPosition);
            // Items with ids at or below -600 get one top gap size, and all other items get the
            // other.
            if (listItem.id <= -600L) {
                outRect.top = context.getResources().getDimensionPixelSize(2131167573);
            } else {
                outRect.top = context.getResources().getDimensionPixelSize(2131167570);
            }
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int spanCount = gridLayoutManager.getSpanCount();
                int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(itemPosition);
                int index = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                // An item that fills the whole row uses the same side margins as a list row.
                if (spanSize == spanCount) {
                    outRect.left = context.getResources().getDimensionPixelSize(2131167563);
                    outRect.right = context.getResources().getDimensionPixelSize(2131167563);
                } else {
                    // Split the spacing so every column ends up with the same width
                    int columnSpace = context.getResources().getDimensionPixelSize(2131167572);
                    int outSideMargin = context.getResources().getDimensionPixelSize(2131167571);
                    // Example with spanCount 2, outSideMargin 16 and columnSpace 8: columnWith is
                    // (32 + 24) / 2 = 28. Index 0 gets left 24 and right 4; index 1 gets left 4
                    // and right 24. That leaves 24 at each outer edge and 8 between the columns.
                    // Integer division truncates any remainder.
                    int columnWith = (2 * outSideMargin + (spanCount + 1) * columnSpace) / spanCount;
                    int left = columnSpace * (index + 1) - (index * columnWith) + outSideMargin;
                    int right = columnWith - left;
                    outRect.left = left;
                    outRect.right = right;
                }
            }
        } else if (viewType == 2131492982) {
            outRect.left = context.getResources().getDimensionPixelSize(2131167563);
            outRect.right = context.getResources().getDimensionPixelSize(2131167563);
        }

    }
}
