package com.android.BBKClock.alarmclock.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.R;

import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.selection.VRadioButton;

import r.RemindWayItem;

import t.RadioItem;

import t2.InputMethodHelper;

/**
 * Shows a selectable reminder-way option: title, subtitle, checked and enabled state come from a
 * RadioItem. As in the arrow row, one click listener is made per holder and reports dataId, which
 * each bind refreshes, so recycled views report the item they now show. The Factory inflates the
 * layout whose id is the view type.
 */
public class RemindWayRadioViewHolder extends ItemViewHolder<RemindWayItem> {
    private final VListContent contentView;
    private final VRadioButton radioButton;
    private long dataId;

    public RemindWayRadioViewHolder(View itemView) {
        super(itemView);
        // The list item is a child of the inflated root, unlike the arrow row where the root
        // itself is the content view.
        contentView = itemView.findViewById(R.id.list_item);
        contentView.H();
        // The radio is searched within the list item, so the layout must nest it there.
        radioButton = contentView.findViewById(androidx.appcompat.R.id.radio);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a disabled row deliver no click, since disabled views don't perform
                // clicks.
                dispatchClick((int) dataId);
            }
        });
        if (!(itemView.getContext() instanceof SetAlarm)) {
            InputMethodHelper.adjustItemView(itemView);
        }
    }

    @Override
    protected void onBindItem(RemindWayItem data) {
        super.onBindItem(data);
        // Cast to int at click time, so ids above Integer.MAX_VALUE are truncated.
        dataId = data.id;
        RadioItem radioItem = (RadioItem) data.content;
        contentView.setTitle(radioItem.getTitle());
        contentView.setSubtitle(radioItem.getSubtitle());
        radioButton.setChecked(radioItem.isChecked());
        // Both the radio and the row are enabled or disabled together, so a disabled option
        // neither looks nor acts selectable.
        radioButton.setEnabled(radioItem.isEnabled());
        contentView.setEnabled(radioItem.isEnabled());
    }

    public static class Factory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(viewType, parent, false);
            return new RemindWayRadioViewHolder(itemView);
        }
    }
}
