/*
 * Holds a separator row in the reminder-way list; it adds no per-item binding, and its Factory
 * inflates the layout named by the view type.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.base.ItemViewHolder;

import r.RemindWayItem;

import t2.InputMethodHelper;

public class RemindWayDividerViewHolder extends ItemViewHolder<RemindWayItem> {
    public RemindWayDividerViewHolder(View itemView) {
        super(itemView);
        // A disabled view does not react to taps, so the separator can't be clicked.
        itemView.setEnabled(false);
        // The same input-method adjustment as the other reminder-way rows, skipped inside
        // SetAlarm.
        if (!(itemView.getContext() instanceof SetAlarm)) {
            InputMethodHelper.adjustItemView(itemView);
        }
    }

    public static class Factory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(viewType, parent, false);
            return new RemindWayDividerViewHolder(itemView);
        }
    }
}
