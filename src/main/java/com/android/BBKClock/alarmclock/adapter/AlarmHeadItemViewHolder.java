/*
 * Holds the header row of the alarm list, whose root view is a ClockHeaderLayout. Each bind passes
 * the item's priority and timestamp to the header, together with a flag. The holder remembers the
 * last bound item. When the new item has the same priority and timestamp as that one, the flag is
 * forced to false; otherwise the item's own isEnabled value is passed.
 */
package com.android.BBKClock.alarmclock.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.alarm.ui.LabelItem;

import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.clockheader.ClockHeaderLayout;

public class AlarmHeadItemViewHolder extends ItemViewHolder<LabelItem> {

    private final ClockHeaderLayout headerLayout;
    /**
     * Last item bound to this holder; it is null until the first bind.
     */
    private LabelItem boundItem;

    public static class Factory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int itemViewType) {
            // The view type is passed to inflate as a layout resource id, so that layout's root
            // must be a ClockHeaderLayout or the constructor's cast fails.
            return new AlarmHeadItemViewHolder(inflater.inflate(itemViewType, parent, false));
        }
    }

    public AlarmHeadItemViewHolder(View v) {
        super(v);
        headerLayout = (ClockHeaderLayout) v;
    }

    @Override
    protected void onBindItem(LabelItem item) {
        super.onBindItem(item);
        // The first bind uses the item's enabled flag. A rebind with the same priority and
        // timestamp passes false. Any other rebind again uses the item's flag.
        if (boundItem == null) {
            headerLayout.updateHeaderText(item.getPriority(), item.getTimestamp(), item.isEnabled());
        } else if (boundItem.getPriority() == item.getPriority() &&
                boundItem.getTimestamp() == item.getTimestamp()) {
            headerLayout.updateHeaderText(item.getPriority(), item.getTimestamp(), false);
        } else {
            headerLayout.updateHeaderText(item.getPriority(), item.getTimestamp(), item.isEnabled());
        }

        boundItem = item;
    }

}
