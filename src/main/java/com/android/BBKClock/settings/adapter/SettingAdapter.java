/*
 * Settings list adapter that adds lookups by id over its item list and keeps a badge flag for the
 * arrow row whose id is 10. The flag is read only inside onBindViewHolder. After calling
 * setArrowChecked, the row must be bound again before the badge on screen changes.
 */
package com.android.BBKClock.settings.adapter;

import androidx.annotation.NonNull;

import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemArrowRightViewHolder;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;

import app.clock.item.ClockListItem;
import app.item.LayoutItem;
import app.util2.AccessibilityUtils;

/**
 * 设置列表适配器
 */
public class SettingAdapter extends ItemAdapter<ClockListItem> {
    /**
     * Badge state for the id 10 row. Setting it alone does not redraw a row that is already
     * visible.
     */
    private boolean arrowChecked;

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Both checks are needed: the id picks the row, and the type check guards the cast below.
        if (holder instanceof ListItemArrowRightViewHolder && holder.getItemId() == 10L) {
            ListItemArrowRightViewHolder viewHolder = (ListItemArrowRightViewHolder) holder;
            viewHolder.setBadgeShown(arrowChecked);
            // Click accessibility and the accessibility delegate are cleared on this row after the
            // base bind has run.
            AccessibilityUtils.clearClickAccessibility(holder.itemView);
            AccessibilityUtils.clearAccessibilityDelegate(holder.itemView);
        }
    }

    /**
     * Linear scan that returns the data of the first item whose id matches, or null when none
     * does. With duplicate ids the earliest item wins, and the int argument is widened to compare
     * with the item id.
     */
    public LayoutItem getItemById(int id){
        for (int i = 0; i < getItems().size(); i++) {
            if(getItems().get(i).id == id){
                return getItems().get(i).data;
            }
        }
        return null;
    }

    /**
     * Same scan as getItemById but returns the list index, or -1 when no item has the id.
     */
    public int indexOfItemById(int id){
        for (int i = 0; i < getItems().size(); i++) {
            if(getItems().get(i).id == id){
                return i;
            }
        }

        return -1;
    }

    public void setArrowChecked(boolean arrowChecked) {
        this.arrowChecked = arrowChecked;
    }
}
