/*
 * Shows a heading row in a settings list. The factory inflates the layout whose id is the view
 * type, the holder finds the heading widget once, and each bind copies the title from the item's
 * data into it.
 */
package com.android.BBKClock.settings.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListHeading;

import item.SettingItem;

import itemdata.MainTitleItem;

public class SettingItemMainTitleViewHolder extends ItemViewHolder<SettingItem> {
    private final VListHeading titleView;

    public SettingItemMainTitleViewHolder(View v) {
        super(v);
        titleView = v.findViewById(R.id.settings_item_main_title);
        // Not clickable, so taps on the heading row are not handled as clicks.
        v.setClickable(false);
    }

    @Override
    protected void onBindItem(SettingItem settingItem) {
        super.onBindItem(settingItem);
        // Assumes MainTitleItem data; any other data type throws ClassCastException.
        MainTitleItem titleItem = (MainTitleItem) settingItem.data;
        titleView.setTitle(titleItem.getTitle());
    }

    public static class MainTitleViewHolderFactory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public MainTitleViewHolderFactory(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int type) {
            return new SettingItemMainTitleViewHolder(inflater.inflate(type, parent, false));
        }
    }
}
