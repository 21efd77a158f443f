/*
 * One eagerly created instance guards its single field with synchronized methods, so a read and a
 * clear from different threads see one consistent value.
 */
package com.android.BBKClock.alarmclock;

import java.util.List;

/**
 * Holds a list of alarms loaded ahead of a screen, so the screen can show them before its own
 * loader returns. The screen clears it once taken, so a later open cannot reuse the snapshot.
 */
public class AlarmPreloader {
    private static final AlarmPreloader INSTANCE = new AlarmPreloader();

    /**
     * Null at start and again after clear().
     */
    private List<Alarm> alarms;

    public static AlarmPreloader getInstance() {
        return INSTANCE;
    }

    /**
     * @return the preloaded alarms, or null when nothing was loaded ahead
     */
    public synchronized List<Alarm> getAlarms() {
        return alarms;
    }

    public synchronized void clear() {
        alarms = null;
    }
}
