/*
 * Process-wide holder for the timer instances and preset timers that are read before the cover
 * card opens. The card reads both lists through the getters and then calls clear; a null list
 * means nothing was read in advance.
 */
package launch;

import com.android.BBKClock.timer.bean.TimerBean;
import com.android.BBKClock.timer.bean.TimerInstance;

import java.util.List;

/**
 * Timer lists read before the timer cover card opens, so the card can show them at once; the
 * card takes them once and clears them. Without them the card waits for its loader.
 */
public class TimerFlipCardLaunchHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final TimerFlipCardLaunchHelper INSTANCE = new TimerFlipCardLaunchHelper();
    private List<TimerInstance> timerInstances;
    private List<TimerBean> presetTimers;

    private TimerFlipCardLaunchHelper() {
    }

    public static TimerFlipCardLaunchHelper getInstance() {
        return INSTANCE;
    }

    public List<TimerInstance> getTimerInstances() {
        return timerInstances;
    }

    public List<TimerBean> getPresetTimers() {
        return presetTimers;
    }

    /**
     * Drops both lists, so a later opening of the card does not reuse old data.
     */
    public void clear() {
        timerInstances = null;
        presetTimers = null;
    }
}
