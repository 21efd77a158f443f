/*
 * Binds a settings row showing title, summary, subtitle and a badge, and reports taps by item id.
 * The factory inflates the layout whose id is the view type, and the root of that layout must
 * itself be a VListContent because the constructor casts it. Each bind sets the badge either way
 * and replaces the click listener, so a recycled row never shows the previous item's badge or
 * dispatches its id.
 */
package com.android.BBKClock.settings.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import badge.BadgeHelper;

import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListContent;

import item.SettingItem;

import itemdata.RightArrowItem;

public class SettingItemRightArrowViewHolder extends ItemViewHolder<SettingItem> {
    private final VListContent listContent;

    public SettingItemRightArrowViewHolder(View view) {
        super(view);
        listContent = (VListContent) view;
        listContent.setWidgetType(2);
        listContent.H();
    }

    @Override
    protected void onBindItem(SettingItem item) {
        super.onBindItem(item);
        // Assumes RightArrowItem data; any other data type throws ClassCastException.
        RightArrowItem arrowItem = (RightArrowItem) item.data;
        listContent.setTitle(arrowItem.getTitle());
        listContent.setSummary(arrowItem.getSummary());
        listContent.setSubtitle(arrowItem.getSubtitle());
        // The item with id 5 shows a badge until it has been dismissed
        if(item.id == 5L && !BadgeHelper.isBadgeDismissed(itemView.getContext())){
            listContent.setBadgeVisible(true);
        }else{
            listContent.setBadgeVisible(false);
        }
        listContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The long id is narrowed to int, so ids outside int range would wrap.
                dispatchClick((int) item.id);
            }
        });
    }
    /**
     * Sets the badge without rebinding; the next onBindItem recomputes it from the item id and the
     * dismissal state.
     */
    public void setBadgeVisible(boolean visible){
        listContent.setBadgeVisible(visible);
    }

    public static class RightArrowViewHolderFactory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public RightArrowViewHolderFactory(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int type) {
            return new SettingItemRightArrowViewHolder(inflater.inflate(type, parent, false));
        }
    }
}
