/*
 * Shows one repeat option as a VListContent title with a radio button checked from a
 * RepeatTypeItem. A single click listener per holder reports the id of whatever item is bound when
 * the tap happens. The Factory inflates the layout whose id is the view type.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.R;

import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.selection.VRadioButton;

import q.RepeatItem;

import t.RepeatTypeItem;

import app.util2.AccessibilityUtils;
import t2.InputMethodHelper;

public class RepeatTypeViewHolder extends ItemViewHolder<RepeatItem> {
    private VListContent contentView;
    private VRadioButton radioButton;

    public RepeatTypeViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.list_item);
        contentView.H();
        radioButton = contentView.findViewById(androidx.appcompat.R.id.radio);
        // Applied to the inner list item, while the click listener below sits on the outer
        // itemView.
        AccessibilityUtils.setClickableAccessibility(contentView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from getItem() at tap time instead of a cached field, so it
                // always matches the latest bind; ids above Integer.MAX_VALUE are truncated by the
                // cast.
                dispatchClick((int) getItem().id);
            }
        });
        // Skipped when the row is hosted inside the SetAlarm activity.
        if (!(itemView.getContext() instanceof SetAlarm)) {
            InputMethodHelper.adjustItemView(itemView);
        }
    }

    @Override
    protected void onBindItem(RepeatItem data) {
        super.onBindItem(data);
        RepeatTypeItem repeatTypeItem = (RepeatTypeItem) data.content;
        contentView.setTitle(repeatTypeItem.getTitle());
        // Only the checked state is bound; the radio's enabled state is left as the layout sets
        // it.
        radioButton.setChecked(repeatTypeItem.isChecked());
    }

    public static class Factory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(viewType, parent, false);
            return new RepeatTypeViewHolder(itemView);
        }
    }
}
