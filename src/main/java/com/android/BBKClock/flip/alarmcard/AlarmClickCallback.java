/*
 * Adapter binder used as a click callback: it reads the clicked holder's item and, when that item
 * carries an Alarm, passes the alarm's id to AlarmListActivity.
 */
package com.android.BBKClock.flip.alarmcard;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;

/**
 * A tap on an alarm row of the flip alarm list opens that alarm's settings.
 */
class AlarmClickCallback implements ItemAdapter.ItemBinder {
    private final AlarmListActivity activity;

    AlarmClickCallback(AlarmListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(ItemViewHolder<?> holder, int position) {
        // Rows without an item, or with data that is not an Alarm, are ignored, so other row kinds
        // can share this callback.
        Object data = holder.getItem() == null ? null : holder.getItem().data;
        if (data instanceof Alarm) {
            activity.onAlarmClicked(((Alarm) data).id);
        }
    }
}
