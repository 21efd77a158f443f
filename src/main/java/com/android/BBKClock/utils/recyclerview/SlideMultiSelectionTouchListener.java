package com.android.BBKClock.utils.recyclerview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.LockScreenUtils;

/**
 * 拖动多选
 */
public class SlideMultiSelectionTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Maximum scroll distance per auto-scroll frame, in pixels.
     */
    private int maxScrollSpeed = 16;
    /**
     * Height of the edge zones at the top and bottom of the RecyclerView.
     */
    private int edgeThreshold = LockScreenUtils.dpToPx(4 * 14);
    private int paddingTop = 0;
    private int paddingBottom =0;

    private boolean scrollUpEnabled = true;      //上
    private boolean scrollDownEnabled = true;    //下

    /**
     * 选中的开始索引
     */
    private int startPosition;

    /**
     * 选中的结束索引
     */
    private int endPosition;

    /**
     * 上次已选中的开始索引
     */
    private int rangeStart;

    /**
     * 上次已选中的结束索引
     */
    private int rangeEnd;

    /**
     * While set, move events don't change the selection.
     */
    private boolean skipAutoScrollUp;

    /**
     * While set, move events don't change the selection.
     */
    private boolean skipAutoScrollDown;

    /**
     * Last recent point along the x-axis.
     */
    private float lastX = Float.MIN_VALUE;
    /**
     * Last recent point along the y-axis.
     */
    private float lastY = Float.MIN_VALUE;

    /**
     * Scroller driving the auto-scroll.
     */
    private OverScroller scroller;

    /**
     * Auto-scrolling is linear, so the same delta is used for each animation frame.
     */
    private int scrollDelta;

    /**
     * Keep track of whether this listener is active so that we don't process events unnecessarily.
     */
    private boolean active;

    /**
     * The view to auto-scroll during drag events.
     */
    private RecyclerView recyclerView;

    /**
     * Recomputed on every intercepted event from height and padding. For example, height 2000 with
     * no padding gives topEdge 168 and bottomEdge 1832 at 3x density.
     */
    private int topEdge;
    private int bottomEdge;
    private int viewBottom;
    private int initialOffset;

    /**
     * 回调选中的位置
     */
    private SelectionListener selectionListener;

    /**
     * Reposts itself every animation frame while the scroller is still running, and stops once
     * computeScrollOffset() returns false. Does nothing while scroller is null.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if(scroller != null) {
                if (scroller.computeScrollOffset()) {
                    autoScrollBy(scrollDelta);
                    ViewCompat.postOnAnimation(recyclerView, autoScrollRunnable);
                }
            }
        }
    };

    public SlideMultiSelectionTouchListener() {
        reset();
    }

    /**
     * reset this
     */
    public void reset() {
        setActive(false);
        if (selectionListener != null && selectionListener instanceof RangeSelectionListener) {
            RangeSelectionListener listener = (RangeSelectionListener) selectionListener;
            listener.onSelectionEnd(endPosition);
        }
        startPosition = RecyclerView.NO_POSITION;
        endPosition = RecyclerView.NO_POSITION;
        rangeStart = RecyclerView.NO_POSITION;
        rangeEnd = RecyclerView.NO_POSITION;
        skipAutoScrollUp = false;
        skipAutoScrollDown = false;
        lastX = Float.MIN_VALUE;
        lastY = Float.MIN_VALUE;
    }

    /**
     * 初始化
     *
     * @param startPosition 开始选中的索引
     */
    public void start(int startPosition) {
        setActive(true);
        this.startPosition = startPosition;
        endPosition = startPosition;
        rangeStart = startPosition;
        rangeEnd = startPosition;
        if (selectionListener != null && selectionListener instanceof RangeSelectionListener) {
            RangeSelectionListener listener = (RangeSelectionListener) selectionListener;
            listener.onSelectionStart(startPosition);
        }
    }

    /**
     * 选中item回调
     */
    public interface SelectionListener {
        /**
         * 多选回调
         *
         * @param start    选中的开始索引
         * @param end      选中的结束索引
         * @param isSelected 选中为true,非选中为false
         */
        void selectRange(int start, int end, boolean isSelected);
    }

    /**
     * 开始或者结束选中的回调
     */
    public interface RangeSelectionListener extends SelectionListener {
        /**
         * Called when the first item in a range of selected items is identified.
         *
         * @param position The position of the first selected item in the range.
         */
        void onSelectionStart(int position);

        /**
         * Called when the last item in a range of selected items is identified.
         *
         * @param position The position of the last selected item in the range.
         */
        void onSelectionEnd(int position);
    }

    /**
     * 设置回调
     */
    public SlideMultiSelectionTouchListener setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    /**
     * 更新已选择区间的值并触发回调
     */
    private void updateSelection() {
        if (selectionListener == null || startPosition == RecyclerView.NO_POSITION
                || endPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int min = Math.min(startPosition, endPosition);
        int max = Math.max(startPosition, endPosition);

        if (rangeStart != RecyclerView.NO_POSITION && rangeEnd != RecyclerView.NO_POSITION) {
            // unselect items that are no longer in range
            if (min > rangeStart) {     //小于就这个范围了
                selectionListener.selectRange(rangeStart, min - 1, false);
            } else if (min < rangeStart) {  //增加了
                selectionListener.selectRange(min, rangeStart - 1, true);
            }


            if (max > rangeEnd) {   //大于就这个范围了
                selectionListener.selectRange(rangeEnd + 1, max, true);
            } else if (max < rangeEnd) {    //缩小了
                selectionListener.selectRange(max + 1, rangeEnd, false);
            }
        } else {
            if (max - min == 1) {
                selectionListener.selectRange(min, min, true);
            } else {
                selectionListener.selectRange(min, max, true);
            }
        }
        rangeStart = min;
        rangeEnd = max;
    }


    /**
     * The step is clamped to ±maxScrollSpeed. Examples: 40 gives 16, -40 gives -16, 0 gives 0.
     */
    private void autoScrollBy(int rawDy) {
        int dy = 0;
        if (rawDy > 0) {
            dy = Math.min(rawDy, maxScrollSpeed);
        }
        else {
            dy = Math.max(rawDy, -maxScrollSpeed);
        }
        recyclerView.scrollBy(0, dy);
        // scrollBy won't trigger onTouchEvent, so we recalculate the selection manually based on lastX, lastY.
        if (lastX != Float.MIN_VALUE && lastY != Float.MIN_VALUE) {
            selectAtPoint(recyclerView, lastX, lastY);
        }
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    private void selectAtEvent(RecyclerView rv, MotionEvent e) {
        selectAtPoint(rv, e.getX(), e.getY());
    }

    private void selectAtPoint(RecyclerView rv, float x, float y) {
        View child = rv.findChildViewUnder(x, y);
        if (child != null) {    //空白处返回null
            // Change the selected range.
            int adapterPosition = rv.getChildAdapterPosition(child);
            // Only a move onto a different adapter position triggers callbacks. Repeated moves
            // within one item, and items without an adapter position, are ignored.
            if (adapterPosition != RecyclerView.NO_POSITION && endPosition != adapterPosition) {
                endPosition = adapterPosition;
                updateSelection();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Inactive, or an adapter with no items: events are not intercepted and the list scrolls
        // normally. A null adapter does not block interception.
        if (!active || (rv.getAdapter() != null && rv.getAdapter().getItemCount() == 0)) {
            return false;
        }

        final int actionMasked = MotionEventCompat.getActionMasked(e);
        // A new gesture or a finger change resets and deactivates, but this event is still
        // intercepted.
        if (actionMasked == MotionEvent.ACTION_DOWN
                || actionMasked == MotionEvent.ACTION_UP
                || actionMasked == MotionEvent.ACTION_POINTER_DOWN
                || actionMasked == MotionEvent.ACTION_POINTER_UP) {
            reset();
        }

        // Stored for autoScrollRunnable and autoScrollBy, which have no view of their own.
        this.recyclerView = rv;

        int recyclerViewHeight = rv.getHeight();
        initialOffset = paddingTop;
        topEdge = initialOffset + edgeThreshold;
        bottomEdge = recyclerViewHeight + paddingBottom - edgeThreshold;
        viewBottom = recyclerViewHeight + paddingBottom;

        // Returning true sends the rest of the gesture to onTouchEvent, so the finger selects
        // instead of scrolling the list.
        return true;
    }


    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        if (!active) {
            return;
        }

        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_MOVE:
                if (!skipAutoScrollUp && !skipAutoScrollDown) {
                    selectAtEvent(rv, e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger lifting also ends the selection.
            case MotionEvent.ACTION_POINTER_UP:
                reset();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // NO-OP.
    }

}
