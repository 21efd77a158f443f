/*
 * Holds a non-interactive divider row: the factory inflates the layout given as the view type, the
 * constructor disables the root view, and nothing is bound per item.
 */
package com.android.BBKClock.alarmclock.adapter.holder.vlistitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.BBKClock.base.ItemViewHolder;

import app.clock.item.ClockListItem;

/**
 * ViewHolder only used for a small presenting line of divider
 */
public class ListItemDividerViewHolder extends ItemViewHolder<ClockListItem> {
    public ListItemDividerViewHolder(@NonNull View itemView){
        super(itemView);

        // The root is disabled once at creation and never re-enabled in this holder.
        itemView.setEnabled(false);
    }

    public static class DividerFactory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public DividerFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(viewType, parent, false);
            return new ListItemDividerViewHolder(view);
        }
    }
}
