/*
 * Forwards list-change events, such as those DiffUtil dispatches, to an AlarmItemAdapter as
 * RecyclerView range notifications. Every callback does nothing when the adapter is null. Insert
 * and remove notifications are wrapped in try/catch, so an exception from the adapter is logged at
 * debug level and swallowed. Change and move notifications are passed on without that guard.
 */
package com.android.BBKClock.alarmclock.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListUpdateCallback;

import app.util2.LogUtils;

public class AlarmClockAdapterUpdateCallback implements ListUpdateCallback {

    /**
     * Fixed at construction; each callback checks it for null instead of the constructor rejecting
     * it.
     */
    private final AlarmItemAdapter adapter;

    public AlarmClockAdapterUpdateCallback(AlarmItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(int position, int count, @Nullable Object payload) {
        if (adapter == null) {
            return;
        }
        adapter.notifyItemRangeChanged(position, count, payload);
    }

    @Override
    public void onInserted(int position, int count) {
        if (adapter == null) {
            return;
        }
        try {
            adapter.notifyItemRangeInserted(position, count);
        } catch (Exception e) {
            LogUtils.logDebug("AlarmClockAdapterUpdateCallback", "onInserted error = " + e);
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
            LogUtils.logDebug("AlarmClockAdapterUpdateCallback", "onRemoved error = " + e);
        }
    }
}
