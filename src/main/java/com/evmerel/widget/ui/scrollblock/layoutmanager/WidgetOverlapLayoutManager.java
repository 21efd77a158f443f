/*
 * Lays out every adapter item in one vertical column, pulling each item after the first up by
 * overlap pixels so it covers the bottom of the previous one, and scrolls by shifting all attached
 * children together. onLayoutChildren has to run before getItemTop or getTopForScroll return
 * anything but 0, because it fills itemRects with each item's unscrolled bounds and sets
 * totalHeight, which bounds scrollVerticallyBy. scrollOffset is shared by both paths: layout
 * subtracts it from every item's top, so a relayout keeps the current scroll position.
 */
package com.evmerel.widget.ui.scrollblock.layoutmanager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import util.LogUtil;

public class WidgetOverlapLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Pixels each item after the first is moved up onto the one before it; the no-arg constructor
     * leaves it 0, which stacks items edge to edge.
     */
    public int overlap;
    /**
     * 所有item的边界
     */
    public Rect[] itemRects;
    /**
     * 当前滚动偏移量
     */
    public int scrollOffset = 0;

    /**
     * Bottom of the last item in unscrolled coordinates, but never less than the available height,
     * so the scroll range totalHeight minus available height is never negative.
     */
    public int totalHeight = 0;

    public WidgetOverlapLayoutManager() {

    }

    public WidgetOverlapLayoutManager(int overlap) {
        this.overlap = overlap;
    }

    private int getAvailableHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * 如果在第一个的上半部分，scrollTo该position所在item的top
     * 如果在第一个的下半部分，scrollTo改position right所在item的top
     */
    public int getTopForScroll(int needScroll) {
        // With fewer than two items the only top is the first item's, which is 0.
        if (itemRects == null || itemRects.length < 2) {
            return 0;
        }
        // Example: tops 0 and 80 give a midpoint of 40, so needScroll 50
        // returns 80 and needScroll 30 returns 0.
        boolean firstHalf = needScroll >= ((itemRects[1].top - itemRects[0].top) / 2);
        int top = firstHalf ? itemRects[1].top : itemRects[0].top;
        return top;
    }

    public int getItemOffset(int position) {
        return 0;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * 返回指定位置item的top，位置会被限制在有效范围内
     */
    public int getItemTop(int position) {
        if (itemRects == null || itemRects.length == 0) {
            return 0;
        }
        // Clamps the position into the array, e.g. with 4 items position -3 reads index 0 and
        // position 10 reads index 3.
        int index = Math.min(Math.max(position, 0), itemRects.length - 1);
        return itemRects[index].top;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        LogUtil.log("CustomLayoutManager", "onLayoutChildren" +
                ":mOverlapp = " + overlap);
        // Scraps every attached view so each pass re-adds all items; every adapter item is laid
        // out here, not only the visible ones.
        detachAndScrapAttachedViews(recycler);
        itemRects = new Rect[getItemCount()];
        int offsetY = 0;
        int current = 0;
        while (current < getItemCount()) {
            View view = recycler.getViewForPosition(current);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);

            if (current != 0) {
                // Example with two items 100 high and overlap 20: the first spans 0..100, offsetY
                // becomes 100, the second starts at 80 and spans 80..180.
                offsetY -= overlap;
            }

            // itemRects keeps unscrolled coordinates, while the view itself is placed scrollOffset
            // higher on screen.
            itemRects[current] = new Rect(0, offsetY, width, offsetY + height);
            layoutDecorated(view, 0, offsetY - scrollOffset, width, offsetY + height - scrollOffset);
            offsetY += height;
            current++;
        }
        totalHeight = Math.max(offsetY, getAvailableHeight());
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps travel so scrollOffset stays within 0 and totalHeight minus available height;
        // e.g. offset 10 and dy -30 give travel -10 and offset 0, and the returned travel is what
        // RecyclerView counts as consumed.
        int travel = dy;
        // 如果滑动到最顶部
        if (scrollOffset + dy < 0) {
            travel = -scrollOffset;
        } else if (scrollOffset + dy > totalHeight - getAvailableHeight()) {// 如果滑动到最底部
            travel = totalHeight - getAvailableHeight() - scrollOffset;
        }

        scrollOffset += travel;
        offsetChildrenVertical(-travel);            //子View整体反向平移travel
        return travel;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
