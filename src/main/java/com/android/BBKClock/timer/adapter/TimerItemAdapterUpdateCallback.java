/*
 * Forwards list-diff updates, received as a ListUpdateCallback, to the adapter's range
 * notifications, and skips them all when no adapter was given. The insert and remove notifications
 * are wrapped so that an exception is logged under the class tag instead of propagating; the
 * change and move notifications are not wrapped.
 */
package com.android.BBKClock.timer.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.android.BBKClock.base.ItemAdapter;
import com.torviria.widget.recyclerview.VRecyclerView;

import app.util2.LogUtils;

public class TimerItemAdapterUpdateCallback implements ListUpdateCallback {
    private final ItemAdapter adapter;
    private final VRecyclerView recyclerView;

    public TimerItemAdapterUpdateCallback(ItemAdapter adapter, VRecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged(int position, int count, @Nullable Object payload) {
        if (adapter == null) {
            return;
        }
        // The payload is passed through unchanged, which lets the adapter bind a partial update.
        adapter.notifyItemRangeChanged(position, count, payload);
    }

    @Override
    public void onInserted(int position, int count) {
        if (adapter == null) {
            return;
        }
        // An exception from the insert notification is caught and logged, so dispatch goes on with
        // the later updates.
        try {
            adapter.notifyItemRangeInserted(position, count);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerItemAdapterUpdateCallback", "onInserted error = " + e);
        }
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        if (adapter == null) {
            return;
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRemoved(int position, int count) {
        if (adapter == null) {
            return;
        }
        try {
            adapter.notifyItemRangeRemoved(position, count);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerItemAdapterUpdateCallback", "onRemoved error = " + e);
        }
    }

}
