/*
 * List row type with no payload and id -1 that renders with the set_broadcast_more_item layout.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import com.android.BBKClock.R;

public class BroadcastMoreItem extends com.android.BBKClock.base.AdapterItem<String> {
    BroadcastMoreItem() {
        super(null, -1L);
    }

    @Override
    public int getViewType() {
        return R.layout.set_broadcast_more_item;
    }
}
