/*
 * Wraps an Alarm as an adapter item, using the alarm's id as the item id and alarm_item as its
 * view type.
 */
package app.alarm.ui;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.base.AdapterItem;

public class AlarmItem extends AdapterItem<Alarm> {
    public AlarmItem(Alarm alarm) {
        super(alarm, alarm.id);
    }

    @Override
    public int getViewType() {
        return R.layout.alarm_item;
    }
}
