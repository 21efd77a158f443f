/*
 * Long-click counterpart of ItemClickListener: it holds the adapter plus the position and item
 * captured at bind time, and asks the adapter's itemListener whether the press is consumed.
 */
package com.android.BBKClock.base;

import android.view.View;

/**
 * Long click on a CommonRvAdapter row: the adapter's ItemListener decides whether it is consumed.
 */
class ItemLongClickListener implements View.OnLongClickListener {
    private final CommonRvAdapter<?> adapter;
    private final int position;
    private final Object item;

    ItemLongClickListener(CommonRvAdapter<?> adapter, int position, Object item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the press, so the view does not also report a click;
        // itemListener must be non-null by then.
        return adapter.itemListener.onItemLongClick(view, position, item);
    }
}
