/*
 * Process-wide singleton holding the timers that are ringing now. Every method locks the instance,
 * so callers on different threads see one consistent list.
 */
package registry;

import com.android.BBKClock.timer.bean.TimerBean2;

import java.util.ArrayList;
import java.util.List;

/**
 * The timers ringing now. TimerReceiver adds each expired timer once; TimerKlaxon reads them when
 * the ringing times out and clears them when it stops.
 */
public class TimerRegistry {
    private static final TimerRegistry INSTANCE = new TimerRegistry();
    private final List<TimerBean2> alertingTimers = new ArrayList<>();

    private TimerRegistry() {
    }

    public static TimerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized List<TimerBean2> getAlertingTimers() {
        // A copy is returned, so callers can iterate or change it without holding the lock and
        // without touching the registry.
        return new ArrayList<>(alertingTimers);
    }

    public synchronized List<TimerBean2> getTimers() {
        return getAlertingTimers();
    }

    public synchronized void addAlertingTimer(TimerBean2 timer) {
        // Duplicates are skipped by equals, so adding the same timer twice keeps one entry.
        if (!alertingTimers.contains(timer)) {
            alertingTimers.add(timer);
        }
    }

    public synchronized void clear() {
        alertingTimers.clear();
    }
}
