/*
 * Adapter row for an ended timer on the ringing screen, wrapping a LabeledValue.
 */
package listitem;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.timer.bean.LabeledValue;

/**
 * An ended timer on the ringing screen: its name and the seconds since it ended.
 */
public class TimerAdapterItem extends AdapterItem<LabeledValue> {

    public TimerAdapterItem(LabeledValue value, long id) {
        super(value, id);
    }

    @Override
    public int getViewType() {
        // Every instance reports this one layout as its view type, whatever its data.
        return R.layout.item_card_timer_time_non_suspend_normal;
    }
}
