/*
 * Holds the world-time header layout for a list row. It binds no data of its own, and callers
 * reach the header through getHeader.
 */
package com.android.BBKClock.worldclock.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.worldtimeheader.WorldTimeHeaderLayout;

import app.clock.list.TextLabelItem;

public class WorldTimeHeaderItemViewHolder extends ItemViewHolder<TextLabelItem> {
    private final WorldTimeHeaderLayout header;

    public WorldTimeHeaderLayout getHeader() {
        return this.header;
    }

    public WorldTimeHeaderItemViewHolder(View itemView) {
        super(itemView);
        this.header = itemView.findViewById(2131297476);
    }

    /**
     * Declares the concrete holder type as its return type, so callers need no cast. It inflates
     * the layout without attaching it to parent.
     */
    public static class Factory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public WorldTimeHeaderItemViewHolder createViewHolder(ViewGroup parent, int resource) {
            return new WorldTimeHeaderItemViewHolder(inflater.inflate(resource, parent, false));
        }
    }
}
