/*
 * Linear layout manager that reports collection info to accessibility services without counting
 * items whose adapter view type is listed as hidden. The row count and each item's row index come
 * from walking the adapter's view types, so hidden items take no row; with no adapter it defers to
 * LinearLayoutManager.
 */
package com.android.BBKClock.common.talkback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为无障碍服务提供集合信息的LinearLayoutManager，不计入指定的视图类型
 */
public class AccessibilityLinearLayoutManager extends LinearLayoutManager {

    private RecyclerView.Adapter adapter;
    private int[] hiddenViewTypes;

    /**
     * hiddenViewTypes may be empty, in which case every item counts.
     */
    public AccessibilityLinearLayoutManager(Context context, RecyclerView.Adapter adapter, @NonNull int... hiddenViewTypes) {
        super(context);
        this.adapter = adapter;
        this.hiddenViewTypes = hiddenViewTypes;
    }

    private boolean isHiddenViewType(int viewType) {
        for (int i = 0; i < hiddenViewTypes.length; i++) {
            if (hiddenViewTypes[i] == viewType) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, @NonNull AccessibilityNodeInfoCompat info) {
        if (adapter == null) {
            super.onInitializeAccessibilityNodeInfo(recycler, state, info);

            return;
        }

        // Both scroll actions are added whatever the current scroll position.
        info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        info.setScrollable(true);

        int count = 0;
        int itemCount = adapter.getItemCount();

        for (int i = 0; i < itemCount; i++) {
            if (!isHiddenViewType((int) adapter.getItemViewType(i))) {
                ++count;
            }
        }

        // Only the row count is replaced, by the visible-item count; columns, hierarchy and
        // selection mode come from the default implementation.
        AccessibilityNodeInfoCompat.CollectionInfoCompat collectionInfo
                = AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(count, getColumnCountForAccessibility(recycler, state),
                isLayoutHierarchical(recycler, state), getSelectionModeForAccessibility(recycler, state));
        info.setCollectionInfo(collectionInfo);
    }

    @Override
    public void onInitializeAccessibilityNodeInfoForItem(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, @NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
        if (adapter == null) {
            super.onInitializeAccessibilityNodeInfoForItem(recycler, state, host, info);

            return;
        }

        int row = getPosition(host);
        // Hidden items return without collection item info.
        if (isHiddenViewType((int) adapter.getItemViewType(row))) {
            return;
        }

        // Counts the visible items through this position, starting at -1, so the first visible
        // item gets row 0 even when hidden items come before it.
        int rows = -1;
        for (int i = 0; i <= row; i++) {
            int columns = (int) adapter.getItemViewType(i);
            if (!isHiddenViewType(columns)) {
                ++rows;
            }
        }

        int rowIndex = canScrollVertically() ? rows : 0;
        int rowSpan = 1;
        // Uses the raw adapter position, hidden items included, and only when scrolling
        // horizontally.
        int columnIndex = canScrollHorizontally() ? getPosition(host) : 0;
        int columnSpan = 1;
        AccessibilityNodeInfoCompat.CollectionItemInfoCompat collectionItemInfo
                = AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(rowIndex, rowSpan, columnIndex,
                columnSpan, false, false);
        info.setCollectionItemInfo(collectionItemInfo);
    }

    /**
     * Leaves adapter and hiddenViewTypes null, so both accessibility overrides fall back to the
     * default implementation and never reach isHiddenViewType.
     */
    public AccessibilityLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
