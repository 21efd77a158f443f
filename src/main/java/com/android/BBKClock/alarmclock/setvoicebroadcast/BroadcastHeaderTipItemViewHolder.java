/*
 * Declares an item view holder over Object whose only constructor passes null to its base class.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import com.android.BBKClock.base.ItemViewHolder;

public final class BroadcastHeaderTipItemViewHolder extends ItemViewHolder<Object> {
    protected BroadcastHeaderTipItemViewHolder() {
        super(null);
    }

}
