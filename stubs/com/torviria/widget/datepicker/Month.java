// Stand-in for the phone maker's calendar Month: a year and a month (0 to 11).
package com.torviria.widget.datepicker;

import java.util.Calendar;

public class Month {
    public final int year;
    public final int month;

    public Month(int year, int month) {
        this.year = year;
        this.month = month;
    }

    /** The day of month of the given time. */
    public int getDayOfMonth(Long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
