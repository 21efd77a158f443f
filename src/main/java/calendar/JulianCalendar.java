/*
 * Converts between Julian day numbers and calendar dates through LocalDate's epoch-day count,
 * shifted by a fixed constant. A new object starts at today's local date and can be moved to any
 * day.
 */
package calendar;

import java.time.LocalDate;
import java.util.Calendar;

/**
 * A day held as its Julian day number (days since noon UTC, 24 November 4714 BC, Gregorian),
 * converted to and from local midnight.
 */
public class JulianCalendar {
    /** Julian day number of 1 January 1970. */
    private static final int EPOCH_JULIAN_DAY = 2440588;

    private int julianDay;

    public JulianCalendar() {
        julianDay = toJulianDay(System.currentTimeMillis());
    }

    /** month runs 1 to 12. */
    public static int toJulianDay(int year, int month, int dayOfMonth) {
        // Example: 2 January 1970 has epoch day 1, giving 2440589.
        return (int) (LocalDate.of(year, month, dayOfMonth).toEpochDay() + EPOCH_JULIAN_DAY);
    }

    private static int toJulianDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar months run 0 to 11, hence the plus one here and the minus one in
        // getTimeInMillis.
        return toJulianDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setJulianDay(int julianDay) {
        this.julianDay = julianDay;
    }

    public int getJulianDay() {
        return julianDay;
    }

    /** Local midnight of the day. */
    public long getTimeInMillis() {
        LocalDate date = LocalDate.ofEpochDay(julianDay - EPOCH_JULIAN_DAY);
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so the milliseconds come out as zero instead of
        // being carried over from now.
        calendar.clear();
        calendar.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(), 0, 0, 0);
        return calendar.getTimeInMillis();
    }
}
