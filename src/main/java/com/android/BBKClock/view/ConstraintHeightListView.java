/*
 * A list that grows with its content up to a maximum height read from XML, and scrolls beyond
 * that. readAttributes stores the limit at construction, and onMeasure caps the height spec to it.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.BBKClock.R;
import com.vivo.common.widget.VivoListView;

/**
 * 设置最大高度后，可以自适应高度，同时可以滚动列表的ListView
 *
 */
public class ConstraintHeightListView extends VivoListView {
    private float maxHeight;

    public ConstraintHeightListView(Context context) {
        this(context,null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        super(context,attrs);
        readAttributes(context,attrs);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        readAttributes(context,attrs);
    }

    //从属性中获取高度
    private void readAttributes(Context context,AttributeSet attrs) {
        // The TypedArray must be recycled after reading; the pixel size is stored as a float and
        // truncated back to int when measuring.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView);
        // Attribute index 0 is the maximum height. If it is not set, maxHeight is -1 (no limit).
        maxHeight = array.getDimensionPixelSize(0,-1);
        array.recycle();
    }

    //设置最大的高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The result of this first pass is replaced by the second call. The limit applies only
        // when it is set and not above the parent's size: with maxHeight 300 and a parent size of
        // 500, the list is measured AT_MOST 300, while with maxHeight 600 the parent's spec is
        // used unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec,(maxHeight > height || maxHeight <= -1) ? heightMeasureSpec :
                        MeasureSpec.makeMeasureSpec(Float.valueOf(maxHeight).intValue(),MeasureSpec.AT_MOST));
    }
}
