/*
 * An immutable set of weekdays packed into a 7-bit mask, with Monday as 1 and Sunday as 64,
 * addressed by Calendar day constants. containsDay maps a Calendar day to its bit through
 * DAY_MASKS, and daysUntil and toString are built on it. Equality and hashing use only the mask.
 */
package app.alarm;

import android.util.ArrayMap;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

public final class WeekDays {

    /**
     * Maps Calendar.SUNDAY..SATURDAY (1..7) to this class's bit order, which starts from Monday,
     * not to Calendar's own numbering.
     */
    private static Map<Integer, Integer> DAY_MASKS = null;

    static {
        Map<Integer, Integer> hashMap = new ArrayMap<>(7);
        hashMap.put(Calendar.MONDAY, 1);
        hashMap.put(Calendar.TUESDAY, 2);
        hashMap.put(Calendar.WEDNESDAY, 4);
        hashMap.put(Calendar.THURSDAY, 8);
        hashMap.put(Calendar.FRIDAY, 16);
        hashMap.put(Calendar.SATURDAY, 32);
        hashMap.put(Calendar.SUNDAY, 64);
        DAY_MASKS = Collections.unmodifiableMap(hashMap);
    }

    private final int days;

    public WeekDays(int i) {
        // Only the low 7 bits are kept. For example, 130 (128 + 2) becomes 2, which is Tuesday
        // only.
        this.days = i & 127;
    }

    public static WeekDays of(int i) {
        return new WeekDays(i);
    }

    public int getDays() {
        return this.days;
    }

    /**
     * Walks forward from the calendar's weekday for at most seven days, wrapping Saturday (7) to
     * Sunday (1). It returns 0 when that day itself is in the set and -1 when the mask is empty.
     * For example, on Wednesday with mask 1 (Monday only) it counts Wed 0, Thu 1, Fri 2, Sat 3,
     * Sun 4 and returns 5 on Monday.
     */
    public int daysUntil(Calendar calendar) {
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        int i2 = 0;
        for (int i3 = 0; i3 < 7; i3++) {
            if (containsDay(i)) {
                return i2;
            }
            i2++;
            i++;
            if (i > Calendar.SATURDAY) {
                i = 1;
            }
        }
        return -1;
    }

    public boolean containsDay(int i) {
        Integer num = DAY_MASKS.get(i);
        if (num == null) {
            // Any value other than the seven Calendar day constants is rejected here, including 0.
            throw new IllegalArgumentException(i + " is not a valid weekday");
        }
        return (this.days & num) > 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || WeekDays.class != obj.getClass()) {
            return false;
        }
        return this.days == ((WeekDays) obj).days;
    }

    @Override
    public int hashCode() {
        return this.days;
    }

    @Override
    public String toString() {
        // Capacity 19 holds the longest output, "[M T W Th F Sa Su]", which is 18 characters.
        StringBuilder sb = new StringBuilder(19);
        sb.append("[");
        if (containsDay(Calendar.MONDAY)) {
            // A length of 1 means only "[" has been written, so a space goes before every entry
            // except the first.
            sb.append(sb.length() > 1 ? " M" : "M");
        }
        if (containsDay(Calendar.TUESDAY)) {
            sb.append(sb.length() > 1 ? " T" : "T");
        }
        if (containsDay(Calendar.WEDNESDAY)) {
            sb.append(sb.length() > 1 ? " W" : "W");
        }
        if (containsDay(Calendar.THURSDAY)) {
            sb.append(sb.length() > 1 ? " Th" : "Th");
        }
        if (containsDay(Calendar.FRIDAY)) {
            sb.append(sb.length() > 1 ? " F" : "F");
        }
        if (containsDay(Calendar.SATURDAY)) {
            sb.append(sb.length() > 1 ? " Sa" : "Sa");
        }
        if (containsDay(Calendar.SUNDAY)) {
            sb.append(sb.length() > 1 ? " Su" : "Su");
        }
        sb.append("]");
        return sb.toString();
    }
}
