/*
 * Holds an Alarm together with a change code. Both fields can be set after construction and the
 * object is never copied, so a caller that edits it and posts it back shares the change with
 * everyone else holding the same instance.
 */
package alarmstate;

import com.android.BBKClock.alarmclock.Alarm;

/**
 * The alarm being edited and what the last edit changed. The editor pages share one of these through
 * SetAlarmViewModel; changeType tells SetAlarmFragment which row to refresh (0 repeat, 1 remind way,
 * 2 label, 4 voice broadcast, 5 custom ringtone, 8 vibrate mode, -1 nothing to redraw).
 */
public class AlarmState {
    private Alarm alarm;
    private int changeType;

    public AlarmState(Alarm alarm, int changeType) {
        this.alarm = alarm;
        this.changeType = changeType;
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }
}
