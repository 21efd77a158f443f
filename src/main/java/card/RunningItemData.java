/*
 * Wraps a timer instance as a list row keyed by the id given to the superclass. getViewType
 * returns the same fixed constant for every row of this class.
 */
package card;

import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.timer.bean.TimerInstance;

/**
 * A running or paused timer in a timer list, shown with its count-down ring. instance is the same
 * object as data. The flag says whether the row may animate when it is added.
 */
public class RunningItemData extends AdapterItem<TimerInstance> {
    public final TimerInstance instance;
    public final boolean animate;

    /**
     * animate is final, so changing it needs a new row object.
     */
    public RunningItemData(TimerInstance instance, long id, boolean animate) {
        super(instance, id);
        this.instance = instance;
        this.animate = animate;
    }

    @Override
    public int getViewType() {
        return 2131492983;
    }
}
