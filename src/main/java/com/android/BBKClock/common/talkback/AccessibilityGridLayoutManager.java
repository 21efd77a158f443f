/*
 * Grid layout manager that reports collection info to accessibility services, leaving out items
 * whose adapter view type is listed as hidden, and that adjusts scrolling after drag-and-drop.
 * Counts and row indices come from walking the adapter's view types, so hidden items take no row;
 * without an adapter it falls back to the default behavior. prepareForDrop stores a one-shot
 * padding correction that the next scrollToPositionWithOffset uses up, and smooth scrolls snap the
 * target to the start.
 */
package com.android.BBKClock.common.talkback;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为无障碍服务提供集合信息的GridLayoutManager，不计入指定的视图类型
 */
public class AccessibilityGridLayoutManager extends GridLayoutManager {

    // 是否可滚动
    private boolean scrollEnabled = true;
    // 待修正的滚动偏移，Integer.MAX_VALUE 表示无需修正
    private int pendingScrollOffset = Integer.MAX_VALUE;
    /**
     * Source of item counts and view types; when it is null, both accessibility overrides defer to
     * GridLayoutManager.
     */
    private RecyclerView.Adapter adapter;
    private int[] hiddenViewTypes;

    /**
     * Creates a GridLayoutManager
     *
     * @param context           Current context, will be used to access resources.
     * @param spanCount         The number of columns in the grid
     * @param orientation       Layout orientation. Should be RecyclerView.VERTICAL or RecyclerView.HORIZONTAL
     * @param reverseLayout     When set to true, layouts from end to start.
     * @param adapter           用于统计元素的adapter
     * @param hiddenViewTypes   不计入无障碍集合信息的类型
     */
    public AccessibilityGridLayoutManager(Context context, int spanCount, int orientation,
                                          boolean reverseLayout, RecyclerView.Adapter adapter, @NonNull int... hiddenViewTypes) {
        super(context, spanCount, orientation, reverseLayout);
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
    public boolean canScrollVertically() {
        // The flag is set only at its declaration, so vertical scrolling is reported whatever the
        // orientation.
        return this.scrollEnabled;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, @NonNull AccessibilityNodeInfoCompat info) {
        if (adapter == null) {
            super.onInitializeAccessibilityNodeInfo(recycler, state, info);
            return;
        }

        // Scroll actions and scrollability are added unconditionally, not based on the current
        // scroll position.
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

        // Reported as count rows by a single column: 5 items with 2 of a hidden type give 3 rows.
        AccessibilityNodeInfoCompat.CollectionInfoCompat collectionInfo
                = AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(count, 1,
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
        // Hidden items get no collection item info at all.
        if (isHiddenViewType((int) adapter.getItemViewType(row))) {
            return;
        }

        // Starts at -1 and counts the non-hidden items up to and including this one, which gives
        // its index among visible items: for types [H, A, H, A], the item at position 3 gets row
        // 1.
        int rows = -1;
        int columns;
        for (int i = 0; i <= row; i++) {
            columns = (int) adapter.getItemViewType(i);
            if (!isHiddenViewType(columns)) {
                ++rows;
            }
        }

        int rowIndex = canScrollVertically() ? rows : 0;
        int rowSpan = 1;
        // The column index is the raw adapter position, hidden items included, and it is used only
        // when horizontal scrolling is possible.
        int columnIndex = canScrollHorizontally() ? getPosition(host) : 0;
        int columnSpan = 1;
        AccessibilityNodeInfoCompat.CollectionItemInfoCompat collectionItemInfo
                = AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(rowIndex, rowSpan, columnIndex,
                columnSpan, false, false);
        info.setCollectionItemInfo(collectionItemInfo);
    }

    @Override
    public void prepareForDrop(@NonNull View view, @NonNull View target, int x, int y) {
        super.prepareForDrop(view, target, x, y);

        // Set after super returns, so it corrects the next scrollToPositionWithOffset call rather
        // than any call made inside super; a move toward a later position subtracts the bottom
        // padding, otherwise the top padding.
        if (getPosition(view) < getPosition(target)) {
            pendingScrollOffset = -getPaddingBottom();
        } else {
            pendingScrollOffset = -getPaddingTop();
        }
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        // Integer.MAX_VALUE means no correction is pending, and the value is reset after one use.
        // With top padding 24 and offset 0, the scroll uses -24.
        if (pendingScrollOffset != Integer.MAX_VALUE) {
            offset += pendingScrollOffset;
            pendingScrollOffset = Integer.MAX_VALUE;
        }

        super.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller scroller = new TopLinearScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);

        startSmoothScroll(scroller);
    }

    public static class TopLinearScroller extends LinearSmoothScroller {

        public TopLinearScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // -1 is LinearSmoothScroller.SNAP_TO_START, which aligns the target with the start of
            // the list.
            return -1;
        }
    }
}
