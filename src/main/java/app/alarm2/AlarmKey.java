/*
 * Identifies an alarm entry by its kind, label and Alarm together. Two keys are equal, and hash
 * alike, only when all three fields match, and a null label or alarm matches another null.
 */
package app.alarm2;

import com.android.BBKClock.alarmclock.Alarm;

import java.util.Objects;

public class AlarmKey {

    /**
     * Candidate kind values. The constructor accepts any int and checks it against none of them.
     */
    public static int MODE_DEFAULT = 1;
    public static int MODE_SECOND = 2;
    public static int MODE_THIRD = 3;

    public int kind;
    public String label;
    public Alarm alarm;

    public AlarmKey(int kind, String label, Alarm alarm) {
        this.kind = kind;
        this.label = label;
        this.alarm = alarm;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof AlarmKey) {
            final AlarmKey other = (AlarmKey) obj;
            return kind == other.kind &&
                    Objects.equals(label, other.label) &&
                    Objects.equals(alarm, other.alarm);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, label, alarm);
    }
}
