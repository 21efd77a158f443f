/*
 * Card entry pairing an Alarm with label and icon resource ids supplied by the caller. The alarm's
 * id becomes the adapter id, the view type is the card layout, and the binder reads both resources
 * back through the getters.
 */
package alarm.list;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.base.AdapterItem;

public class AlarmLabelItem extends AdapterItem<Alarm> {

    private int iconRes;
    private int labelRes;

    public AlarmLabelItem(Alarm alarm, int labelRes, int iconRes) {
        super(alarm, alarm.id);
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    @Override
    public int getViewType() {
        return R.layout.alarm_card_item_view;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
