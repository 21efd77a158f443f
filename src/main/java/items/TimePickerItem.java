/*
 * Adapter row for the timer list's wheel picker; it keeps the picked time both as its data and in
 * a public final field that can be read directly.
 */
package items;

import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.timer.bean.TimerTimePickBean;

/**
 * The wheel picker row of the timer list; time is the same object as data.
 */
public class TimePickerItem extends AdapterItem<TimerTimePickBean> {
    public final TimerTimePickBean time;
    /**
     * Supplied by the caller rather than fixed by the class.
     */
    private final int viewType;

    public TimePickerItem(TimerTimePickBean time, long id, int viewType) {
        super(time, id);
        this.time = time;
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
