/*
 * Binds a CardItem into a VListContent row with a right-side widget. The row shows the title, the
 * subtitle, the caption as its summary, a badge driven by the selected flag, and an optional icon.
 * The item id is cached on bind and sent to dispatchBind on click. onRecycle clears the text,
 * badge and icon, and setBadgeShown toggles the badge without a rebind.
 */
package com.android.BBKClock.alarmclock.adapter.holder.vlistitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListContent;

import app.clock.item.ClockListItem;
import app.item.CardItem;

import app.util2.FunctionUtils;
import app.util2.ViewThemeUtils;

/**
 * List item ViewHolder with a right arrow widget
 */
public class ListItemArrowRightViewHolder extends ItemViewHolder<ClockListItem> {
    private final VListContent listItem;
    /**
     * Id from the last bind; it is cast to int on click, so values outside int range are
     * truncated.
     */
    private long position;

    public ListItemArrowRightViewHolder(@NonNull View itemView) {
        super(itemView);
        // The inflated root itself must be a VListContent, or this cast throws.
        this.listItem = (VListContent) itemView;
        listItem.setWidgetType(2);
        if (!FunctionUtils.isContinueWithUnlockOs()) {
            listItem.useCompactStyle();
        }
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchBind((int) position);
            }
        });
    }

    @Override
    protected void onRecycle() {
        listItem.setTitle("");
        listItem.setSubtitle("");
        listItem.setSummary("");
        listItem.setBadgeVisible(false);
        listItem.setIcon(null);
    }

    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
        position = item.id;
        CardItem cardItem = (CardItem) item.data;
        listItem.setTitle(cardItem.getTitle());
        listItem.setSubtitle(cardItem.getSubtitle());
        listItem.setSummary(cardItem.getCaption());
        listItem.setBadgeVisible(cardItem.isSelected());
        // Only a non-null icon is applied; the cleared state comes from onRecycle.
        if (cardItem.getIcon() != null) {
            listItem.setIcon(cardItem.getIcon());
        }
        // The item's span count is passed as the card style argument.
        ViewThemeUtils.setListCardStyle(listItem, cardItem.getSpanCount());
    }

    public void setBadgeShown(boolean visible) {
        listItem.setBadgeVisible(visible);
    }

    public static class ArrowRightFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public ArrowRightFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(viewType, parent, false);
            return new ListItemArrowRightViewHolder(view);
        }
    }
}
