/*
 * Per-row click handler that a CommonRvAdapter creates when binding; it captures the row position
 * and item at that moment and forwards them to the adapter's itemListener.
 */
package com.android.BBKClock.base;

import android.view.View;

/**
 * Click on a CommonRvAdapter row: hands the row's position and item to the adapter's ItemListener.
 */
class ItemClickListener implements View.OnClickListener {
    private final CommonRvAdapter<?> adapter;
    /**
     * Captured at bind time, so it is the position the row had when bound, not necessarily its
     * current one.
     */
    private final int position;
    private final Object item;

    ItemClickListener(CommonRvAdapter<?> adapter, int position, Object item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Reads itemListener only at click time, so the listener must be set on the adapter before
        // any click arrives.
        adapter.itemListener.onItemClick(view, position, item);
    }
}
