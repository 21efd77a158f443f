package com.android.BBKClock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torviria.widget.recyclerview.VRecyclerView;

/**
 * Measures its height without a tight bound so the list grows with the number of rows.
 */
public class NestedRecyclerView extends VRecyclerView {

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced by AT_MOST with a very large size, so every row is
        // measured. Integer.MAX_VALUE >> 2 still fits the 30-bit size field of a MeasureSpec.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
