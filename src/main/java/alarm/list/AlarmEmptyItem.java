/*
 * Adapter list entry for the empty alarm state, with the fixed adapter id -100 and the empty-list
 * layout.
 */
package alarm.list;

import app.alarm2.AlarmKey;
import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;

public class AlarmEmptyItem extends AdapterItem<AlarmKey> {
    public AlarmEmptyItem(AlarmKey alarmKey) {
        super(alarmKey, -100L);
    }

    @Override
    public int getViewType() {
        return R.layout.vigour_alarm2_list_item_empty;
    }
}
