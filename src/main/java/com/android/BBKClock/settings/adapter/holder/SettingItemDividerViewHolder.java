/*
 * Creates divider rows for a settings list: the factory inflates the layout whose id is the view
 * type, and the holder disables that view.
 */
package com.android.BBKClock.settings.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.base.ItemViewHolder;

import item.SettingItem;

public class SettingItemDividerViewHolder extends ItemViewHolder<SettingItem> {
    public SettingItemDividerViewHolder(View view) {
        super(view);
        view.setEnabled(false);
    }

    public static class DividerViewHolderFactory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public DividerViewHolderFactory(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int type) {
            // attachToRoot is false because RecyclerView attaches the returned view itself.
            return new SettingItemDividerViewHolder(inflater.inflate(type, parent, false));
        }
    }
}
