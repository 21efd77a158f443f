/*
 * Wraps a TimerBean as an adapter row whose view type is always the timer_card_preset_item layout
 * id.
 */
package app.timer.item;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.timer.bean.TimerBean;

public class TimerRunningItem extends AdapterItem<TimerBean> {

    public TimerRunningItem(TimerBean timerBean, long itemId) {
        super(timerBean, itemId);
    }

    @Override
    public int getViewType() {
        return R.layout.timer_card_preset_item;
    }
}
