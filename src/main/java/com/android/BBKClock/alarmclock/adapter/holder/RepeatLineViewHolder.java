/*
 * Makes a row that carries no item data: the factory inflates the layout, and the constructor
 * applies the night-mode call to the whole view once.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.base.ItemViewHolder;

import app.clock.item.ClockListItem;

import app.util2.ReflectUtils;

public class RepeatLineViewHolder extends ItemViewHolder<ClockListItem> {
    public static class RepeatLineViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public RepeatLineViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutResId) {
            return new RepeatLineViewHolder(
                    inflater.inflate(layoutResId, parent, false)
            );
        }
    }

    public RepeatLineViewHolder(View itemView) {
        super(itemView);
        ReflectUtils.setNightMode(itemView, 0);
    }

    /**
     * Binding adds nothing to the base class; the row looks the same for every item.
     */
    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
    }
}
