/*
 * A process-wide singleton whose methods are all synchronized on the instance, so writers and the
 * one-time read do not interleave. Producers either mark a jump with setJumpToClock and
 * setTargetClockId or record saved alarms with addNewAlarm. takeTargetClockId then returns the
 * chosen id and clears everything.
 */
package app.alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * What the alarm list should bring into view next time it shows its alarms: the alarm a
 * notification or shortcut points at (Timer's "clockid" extra), and the alarms saved as new since
 * the list last looked.
 */
public final class AlarmCache {
    private static final AlarmCache INSTANCE = new AlarmCache();
    private boolean jumpToClock;
    private int targetClockId = -1;
    private final List<Integer> newAlarmIds = new ArrayList<>();

    private AlarmCache() {
    }

    public static AlarmCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setJumpToClock(boolean jumpToClock) {
        this.jumpToClock = jumpToClock;
    }

    public synchronized void setTargetClockId(int targetClockId) {
        this.targetClockId = targetClockId;
    }

    public synchronized void addNewAlarm(int alarmId) {
        newAlarmIds.add(alarmId);
    }

    /**
     * The alarm to scroll to, once: a jump target first, else the last new alarm; -1 for none.
     */
    public synchronized int takeTargetClockId() {
        // For example, with no jump set and new ids [4, 9], the result is 9 and the list is
        // emptied. If the jump flag is set but no target was ever given, the result is -1.
        int id = -1;
        if (jumpToClock) {
            id = targetClockId;
        } else if (!newAlarmIds.isEmpty()) {
            id = newAlarmIds.get(newAlarmIds.size() - 1);
        }
        reset();
        return id;
    }

    public synchronized void reset() {
        jumpToClock = false;
        targetClockId = -1;
        newAlarmIds.clear();
    }

    /**
     * Does the same as reset.
     */
    public synchronized void clear() {
        reset();
    }
}
