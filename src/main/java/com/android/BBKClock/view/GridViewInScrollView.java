/*
 * Claims touch streams from a scrolling parent while a finger is down or moving. After each layout
 * or scroll, it evens out the heights of the visible items row by row.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class GridViewInScrollView extends GridView {
    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // 当子控件移动，按下等事件时，不允许父控件拦截事件，于是ScrollView就无法获得事件了。
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 将所有的item设高度
     */
    private void setChildrenHeight() {
        if (getAdapter() != null) {
            // Steps through the visible children one row at a time. getChildAt returns null past
            // the last child, so the null checks cover a short final row. With 3 columns and
            // heights 100, 140 and 120, the first and third items get a minimum height of 140.
            for (int i = 0; i < getChildCount(); i += getNumColumns()) {
                int maxHeight = 0;
                for (int j = i; j < getNumColumns() + i; j++) {
                    View grid = getChildAt(j);
                    if (grid != null && grid.getHeight() > maxHeight) {
                        maxHeight = grid.getHeight();
                    }

                }
                if (maxHeight > 0) {
                    for (int k = i; k < getNumColumns() + i; k++) {
                        View grid = getChildAt(k);
                        if (grid != null && grid.getHeight() != maxHeight) {
                            grid.setMinimumHeight(maxHeight);
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setChildrenHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Also runs on scroll, because scrolling can bring new rows into view.
        setChildrenHeight();
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
