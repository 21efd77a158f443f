/*
 * Tells RecyclerView's DiffUtil how an old and a new list of adapter items differ, so the timer
 * list can be updated row by row. Items match when their id fields are equal, and they have the
 * same contents when their data fields are non-null and equal. A null list counts as empty.
 */
package com.android.BBKClock.timer.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.android.BBKClock.base.AdapterItem;

import java.util.List;

public class TimerItemDiffUtilCallback extends DiffUtil.Callback {
    private List<AdapterItem> oldList;
    private List<AdapterItem> newList;

    public TimerItemDiffUtilCallback(List<AdapterItem> oldList, List<AdapterItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList != null && newList != null) {
            AdapterItem oldItem = oldList.get(oldItemPosition);
            AdapterItem newItem = newList.get(newItemPosition);
            if (oldItem != null && newItem != null) {
                // Both data values must be non-null, so two items whose data is null still count
                // as changed and get rebound.
                return oldItem.data != null && newItem.data != null
                        && newItem.data.equals(oldItem.data);
            }
        }
        return false;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList != null && newList != null) {
            AdapterItem oldItem = oldList.get(oldItemPosition);
            AdapterItem newItem = newList.get(newItemPosition);
            if (oldItem != null && newItem != null) {
                return oldList.get(oldItemPosition).id == newList.get(newItemPosition).id;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // A new non-null object is returned for every changed pair, so each change DiffUtil
        // reports carries a payload instead of null.
        Object p = new Object();
        return p;
    }
    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size() ;
    }
    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size() ;
    }

}
