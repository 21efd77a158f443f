package listitem;

import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.timer.bean.TimerBean;

/**
 * A saved timer or preset tile of the timer list; bean is the same object as data.
 */
public class TimeSetItem extends AdapterItem<TimerBean> {
    public final TimerBean bean;
    private final int viewType;

    public TimeSetItem(TimerBean bean, long id, int viewType) {
        super(bean, id);
        this.bean = bean;
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
