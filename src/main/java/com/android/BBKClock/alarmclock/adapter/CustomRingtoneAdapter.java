/*
 * Binds custom ringtone rows from the base ItemAdapter and then styles each bound row. Per bind it
 * refreshes a size threshold from resources, optionally adjusts row padding, and tints the row's
 * radio button unless the adapter was built colour-adaptive.
 */
package com.android.BBKClock.alarmclock.adapter;

import android.content.Context;

import androidx.appcompat.R;

import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.selection.VRadioButton;

import app.alarm2.ScheduleItem;

import t2.InputMethodHelper;

public class CustomRingtoneAdapter extends ItemAdapter<ScheduleItem> {
    private boolean paddingEnabled = false;
    private boolean colorAdaptive = false;
    private int itemCountThreshold = 10;
    private boolean exceedsThreshold = false;

    public CustomRingtoneAdapter(boolean colorAdaptive) {
        this.colorAdaptive = colorAdaptive;
    }
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Context context = holder.itemView.getContext();
        // Re-read on every bind, so the comparison below uses the current configuration's value;
        // with 12 items and a value of 10 the flag becomes true.
        itemCountThreshold = context.getResources().getInteger(2131361831);
        if (getItemCount() > itemCountThreshold) {
            exceedsThreshold = true;
        } else {
            exceedsThreshold = false;
        }
        // Only rows bound after setPaddingEnabled(true) are adjusted; rows already on screen keep
        // their old state until rebound.
        if (paddingEnabled) {
            InputMethodHelper.adjustItemView(holder.itemView);
        }
        // The row layout must contain a VRadioButton with this id, or the colour call below fails
        // when colorAdaptive is false.
        VRadioButton vRadioButton = holder.itemView.findViewById(R.id.radio);
        if (!colorAdaptive) {
            vRadioButton.setRadioBackgroundColor(context.getColor(2131100007));
        }
    }

    public void setPaddingEnabled(boolean paddingEnabled) {
        this.paddingEnabled = paddingEnabled;
    }
}
