/*
 * Compares an old and a new list of AdapterItem for DiffUtil. Two positions count as the same item
 * when both entries are non-null and their id fields are equal under ==. They count as unchanged
 * content when both data fields are non-null and equal. A null list is treated as empty, and any
 * null entry or null data counts as a difference.
 */
package com.android.BBKClock.alarmclock.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.android.BBKClock.base.AdapterItem;

import java.util.List;

public class AlarmClockDiffUtilCallback extends DiffUtil.Callback {
    /**
     * Both lists are read only by index and size and are never modified here.
     */
    private List<AdapterItem> oldList;//老数据集合
    private List<AdapterItem> newList;//新数据集合
    public AlarmClockDiffUtilCallback(List<AdapterItem> oldList, List<AdapterItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }
    //判断数据是否相同 注意这里是areItemsTheSame返回true才会走这个方法
    @Override
    public boolean areContentsTheSame(int oldItemPosition,int newItemPosition) {
        if (null != oldList && null != newList){
            AdapterItem oldData = oldList.get(oldItemPosition);
            AdapterItem newData = newList.get(newItemPosition);
            if (oldData != null && newData != null) {
                // If either data field is null this returns false, so such an item is always
                // reported as changed even when both are null.
                return oldData.data != null && newData.data != null && newData.data.equals(oldData.data) ;
            }
        }
        return false;
    }
    //判断两个item是否是同一个item 对比唯一标识 比如id
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (null != oldList && null != newList){
            AdapterItem oldData = oldList.get(oldItemPosition);
            AdapterItem newData = newList.get(newItemPosition);
            // Uses == on id, so the match depends on how AdapterItem declares that field.
            return null != oldData && null != newData && oldList.get(oldItemPosition).id == newList.get(newItemPosition).id;
        }
        return false;
    }
    //当areItemsTheSame返回true且 areContentsTheSame 返回false 才执行这个方法
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Returns a new non-null object on every call, so each content change reaches the adapter
        // with a payload instead of a null one.
        return new Object();
    }
    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }
    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

}
