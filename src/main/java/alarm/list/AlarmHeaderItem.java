/*
 * List header entry wrapping an Alarm; the alarm's id becomes the adapter id, and its view type is
 * the header layout resource.
 */
package alarm.list;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.base.AdapterItem;

public class AlarmHeaderItem extends AdapterItem<Alarm> {
    public AlarmHeaderItem(Alarm alarm) {
        super(alarm, alarm.id);
    }

    @Override
    public int getViewType() {
        return R.layout.vigour_alarm2_list_item_header;
    }
}
