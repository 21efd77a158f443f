/*
 * Provides a blank spacer row: the factory inflates the layout given as the view type and wraps it
 * in a holder that binds no item data.
 */
package com.android.BBKClock.alarmclock.adapter.holder.vlistitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.BBKClock.base.ItemViewHolder;

/**
 * ViewHolder only used for presenting ListItem space
 */
public class ListItemSpaceViewHolder extends ItemViewHolder {
    public ListItemSpaceViewHolder(@NonNull View itemView){
        super(itemView);

    }

    public static class SpaceFactory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public SpaceFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type is used as the layout resource and inflated into the parent without
            // attaching it.
            View view = inflater.inflate(viewType, parent, false);
            return new ListItemSpaceViewHolder(view);
        }
    }
}
