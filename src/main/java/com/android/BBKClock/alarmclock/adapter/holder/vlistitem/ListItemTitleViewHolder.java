/*
 * Binds a NamedItem's name as the heading text of a section title row. When isContinueWithUnlockOs
 * is true at construction, the heading gets start and end margins once, and items flagged visible
 * also get a minimum height on bind. When it is false, neither is applied.
 */
package com.android.BBKClock.alarmclock.adapter.holder.vlistitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListHeading;

import app.clock.item.ClockListItem;
import app.item.NamedItem;

import app.util2.FunctionUtils;

/**
 * List Item title ViewHolder
 */
public class ListItemTitleViewHolder extends ItemViewHolder<ClockListItem> {
    private final Context context;
    private final VListHeading heading;
    /**
     * Captured once in the constructor, so every bind uses the same mode the margins were set for.
     */
    private boolean marginApplied;

    public ListItemTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        heading = itemView.findViewById(R.id.title);
        marginApplied = FunctionUtils.isContinueWithUnlockOs();
        if (marginApplied) {
            heading.setMarginStartAndEnd(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.os4_alarm_margin_dimen));
        }
    }

    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
        NamedItem titleItem = (NamedItem) item.data;
        heading.setTitle(titleItem.getName());
        // The minimum height is only ever set here, not cleared, so a holder keeps it after
        // rebinding with an item that is not flagged visible.
        if (marginApplied && titleItem.isVisible()) {
            heading.setMinHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.alarm_header_container_item_margin_top));
        }
    }

    public static class TitleFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public TitleFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(viewType, parent, false);
            return new ListItemTitleViewHolder(view);
        }
    }
}
