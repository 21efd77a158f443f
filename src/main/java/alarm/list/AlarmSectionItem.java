/*
 * Section entry wrapping an AlarmLabelInfo whose code serves as the adapter id, so two sections
 * built from one code share an id.
 */
package alarm.list;

import app.alarm2.AlarmLabelInfo;
import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;

public class AlarmSectionItem extends AdapterItem<AlarmLabelInfo> {
    public AlarmSectionItem(AlarmLabelInfo alarmLabelInfo) {
        super(alarmLabelInfo, alarmLabelInfo.getCode());
    }

    @Override
    public int getViewType() {
        return R.layout.vigour_alarm2_list_item_section;
    }
}
