/*
 * Binds an ImageItem into a radio list row: checked and enabled state, name as title, tag as
 * subtitle, card style from the span count, and an accessibility description that treats the row
 * as a RadioButton. Clicking the row sends the cached item id to dispatchBind. onBindItem is the
 * only place shown that sets the radio's checked state, so it changes when the item is rebound
 * with a new value.
 */
package com.android.BBKClock.alarmclock.adapter.holder.vlistitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.R;

import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.selection.VRadioButton;

import app.clock.item.ClockListItem;
import app.item.ImageItem;

import app.util2.AccentColors;
import app.util2.AccessibilityUtils;
import app.util2.FunctionUtils;
import app.util2.ViewThemeUtils;

public class ListItemRadioViewHolder extends ItemViewHolder<ClockListItem> {
    private final VRadioButton radioButton;
    private long position;
    private VListContent listItem;

    public ListItemRadioViewHolder(@NonNull View itemView, boolean skipTheme) {
        super(itemView);
        this.listItem = (VListContent) itemView;
        // This R is androidx.appcompat.R, so the layout must give the radio that library's radio
        // id.
        radioButton = listItem.findViewById(R.id.radio);
        // The accent color is applied only when skipTheme is false; the factory's one-argument
        // constructor leaves it true.
        if (!skipTheme) {
            radioButton.setRadioBackgroundColor(AccentColors.getAccentColor(itemView.getContext()));
        }
        if (!FunctionUtils.isContinueWithUnlockOs()) {
            listItem.useCompactStyle();
        }
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is cached as a long on bind and truncated to int here.
                dispatchBind((int) position);
            }
        });
    }

    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
        position = item.id;
        ImageItem imageItem = (ImageItem) item.data;
        radioButton.setChecked(imageItem.isChecked());
        radioButton.setEnabled(imageItem.isEnabled());
        // Row and radio take the same enabled flag, so both are enabled or disabled together.
        listItem.setEnabled(imageItem.isEnabled());
        listItem.setTitle(imageItem.getName());
        listItem.setSubtitle(imageItem.getTag());
        ViewThemeUtils.setListCardStyle(listItem, imageItem.getSpanCount());
        // The checked state and the RadioButton class name are passed so the row is described as a
        // radio with its current state.
        AccessibilityUtils.setListItemAccessibility(itemView.getContext(), listItem, imageItem.isChecked(), RadioButton.class.getName());
    }

    public static class RadioFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;
        /**
         * Defaults to true, so a factory built without the flag skips the accent color.
         */
        private boolean skipTheme = true;

        public RadioFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(viewType, parent, false);
            return new ListItemRadioViewHolder(view, skipTheme);
        }

        public RadioFactory(LayoutInflater inflater, boolean skipTheme) {
            this.inflater = inflater;
            this.skipTheme = skipTheme;
        }
    }
}
