/*
 * Reports list structure to accessibility services while leaving divider rows out of the
 * numbering. With an adapter, the list node gets scroll actions and a row count that skips items
 * whose view type is the divider layout id, and each item node gets a row index counted the same
 * way. Without an adapter, both methods defer to LinearLayoutManager.
 */
package com.android.BBKClock.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;

public class AccessibilityLinearLayoutManager extends LinearLayoutManager {

    private RecyclerView.Adapter adapter;

    public AccessibilityLinearLayoutManager(Context context, RecyclerView.Adapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull RecyclerView.Recycler recycler,
                                                  @NonNull RecyclerView.State state,
                                                  @NonNull AccessibilityNodeInfoCompat info) {
        if (adapter == null) {
            super.onInitializeAccessibilityNodeInfo(recycler, state, info);
            return;
        }
        // Both scroll actions and the scrollable flag are added without checking whether the list
        // can actually scroll.
        info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        info.setScrollable(true);
        // Walks every adapter item, not only laid-out children; view types [title, divider, row,
        // row] give a count of 3.
        int nodeCount = adapter.getItemCount();
        int offset = 0;
        // Dividers are not counted as collection items
        for (int i = 0; i < nodeCount; i++) {
            if (adapter.getItemViewType(i) != R.layout.setting_item_divider) {
                offset++;
            }
        }
        // Only the row count is replaced; columns, hierarchy and selection mode still come from
        // the superclass.
        info.setCollectionInfo(AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(offset,
                getColumnCountForAccessibility(recycler, state), isLayoutHierarchical(recycler, state),
                getSelectionModeForAccessibility(recycler, state)));
    }

    @Override
    public void onInitializeAccessibilityNodeInfoForItem(@NonNull RecyclerView.Recycler recycler,
                                                         @NonNull RecyclerView.State state,
                                                         @NonNull View host,
                                                         @NonNull AccessibilityNodeInfoCompat info) {
        if (adapter == null) {
            super.onInitializeAccessibilityNodeInfoForItem(recycler, state, host, info);
            return;
        }
        int position = getPosition(host);
        int offset = 0;
        // Counts non-divider items from 0 through position inclusive, then subtracts one for a
        // zero-based index: types [title, divider, row] with host at 2 count 2, giving index 1. A
        // divider host takes the index of the nearest earlier non-divider, and a divider at
        // position 0 gets -1.
        for (int i = 0; i <= position; i++) {
            if (adapter.getItemViewType(i) != R.layout.setting_item_divider) {
                offset++;
            }
        }
        offset--;
        // The row index skips dividers only for vertical scrolling; a horizontal list uses the raw
        // adapter position as its column. Both spans are 1, and the item is neither a heading nor
        // selected.
        info.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                canScrollVertically() ? offset : 0, 1, canScrollHorizontally() ? getPosition(host) : 0, 1, false, false));
    }

    /**
     * Leaves adapter null, so both accessibility overrides fall back to default behavior.
     */
    public AccessibilityLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
