/*
 * Top row of the broadcast list, holding only whether the feature is on. BroadcastLoader passes
 * true when it builds the full list and false otherwise.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import com.android.BBKClock.R;

public class BroadcastHeaderItem extends com.android.BBKClock.base.AdapterItem<String> {
    private boolean enabled;

    BroadcastHeaderItem(boolean checked) {
        super(null, -1L);
        enabled = checked;
    }

    @Override
    public int getViewType() {
        return R.layout.set_broadcast_header_item;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
