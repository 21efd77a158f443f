/*
 * List row that wraps the alarm list and picks the next alarm still to ring. Its layout and item
 * id are constants. equals compares only whether both lists are null or have the same size, never
 * their contents.
 */
package app.alarm2;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;

import java.util.ArrayList;

public class AlarmListItem implements ListItem {
    private ArrayList<Alarm> alarms;

    public AlarmListItem(ArrayList<Alarm> alarms) {
        this.alarms = alarms;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_alarm_clock;
    }

    @Override
    public int getItemId() {
        return -102;
    }

    /**
     * Scans once for the enabled alarm with the earliest alarmTime not before now, and an alarm
     * due at exactly now counts. On ties the first in list order wins, because a later match must
     * be strictly earlier to replace it. Example: at 8:30, with 9:00 enabled, 8:00 enabled and
     * 10:00 disabled, it returns 9:00. A null or empty list returns null.
     */
    public Alarm findNextAlarm() {
        if (alarms == null || alarms.isEmpty()) {
            return null;
        }
        Alarm alarm = null;

        long time = System.currentTimeMillis();

        final int size = alarms.size();

        for (int i = 0; i < size; i++) {
            Alarm a = alarms.get(i);
            if (a != null && a.enabled && a.alarmTime >= time &&
                    (alarm == null || alarm.alarmTime > a.alarmTime)) {
                alarm = a;
            }
        }
        return alarm;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof AlarmListItem) {
            final AlarmListItem other = (AlarmListItem) obj;
            if (other.alarms == null) {
                return this.alarms == null;
            }
            if (alarms == null) {
                return false;
            }
            if (alarms.size() != other.alarms.size()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
