/*
 * Shows the on/off state of a voice-broadcast item through a sliding switch button, one holder per
 * list row.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import android.widget.BbkMoveBoolButton;

import com.android.BBKClock.base.ItemViewHolder;

public final class BroadcastSwitchItemViewHolder extends ItemViewHolder<BroadcastItem> {
    private BbkMoveBoolButton switchButton;

    @Override // com.android.BBKClock.base.ItemViewHolder
    protected void bind(BroadcastItem broadcastItem) {
        // A state of exactly 1 means on; any other value shows the switch as off.
        this.switchButton.setChecked(broadcastItem.getState() == 1);
    }

    protected BroadcastSwitchItemViewHolder() {
        super(null);
    }
}
