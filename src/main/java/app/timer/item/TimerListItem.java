/*
 * Wraps a TimerBean as an adapter row that always reports the timer_card_item layout id as its
 * view type.
 */
package app.timer.item;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.timer.bean.TimerBean;

public class TimerListItem extends AdapterItem<TimerBean> {

    public TimerListItem(TimerBean timerBean, long itemId) {
        super(timerBean, itemId);
    }

    @Override
    public int getViewType() {
        return R.layout.timer_card_item;
    }
}
