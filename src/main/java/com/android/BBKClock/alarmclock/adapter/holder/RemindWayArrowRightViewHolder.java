/*
 * Shows one reminder-way row as a VListContent with title, subtitle and summary, and reports taps
 * through dispatchClick. The click listener is made once in the constructor and reads dataId,
 * which onBindItem updates, so a recycled view always reports the item it currently shows. The
 * Factory inflates the layout whose resource id is passed as the view type.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListContent;

import r.RemindWayItem;

import itemdata.RightArrowItem;

import t2.InputMethodHelper;

public class RemindWayArrowRightViewHolder extends ItemViewHolder<RemindWayItem> {
    private final VListContent contentView;
    /**
     * Id of the bound item; the listener casts it to int, so ids above Integer.MAX_VALUE are
     * truncated.
     */
    private long dataId;

    public RemindWayArrowRightViewHolder(View itemView) {
        super(itemView);
        contentView = (VListContent) itemView;
        contentView.H();
        contentView.setWidgetType(2);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick((int) dataId);
            }
        });
        // Rows hosted inside the SetAlarm activity skip the input-method adjustment.
        if (!(itemView.getContext() instanceof SetAlarm)) {
            InputMethodHelper.adjustItemView(itemView);
        }
    }

    @Override
    protected void onBindItem(RemindWayItem data) {
        super.onBindItem(data);
        // Stored before the cast below, so the click id is updated even if the content type is
        // wrong.
        dataId = data.id;
        // The content must be a RightArrowItem, or a ClassCastException is thrown.
        RightArrowItem arrowRightItem = (RightArrowItem) data.content;
        contentView.setTitle(arrowRightItem.getTitle());
        contentView.setSubtitle(arrowRightItem.getSubtitle());
        contentView.setSummary(arrowRightItem.getSummary());
    }

    public static class Factory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            // The view type doubles as the layout resource id, and that layout's root must be a
            // VListContent for the constructor cast.
            View itemView = inflater.inflate(viewType, parent, false);
            return new RemindWayArrowRightViewHolder(itemView);
        }
    }
}
