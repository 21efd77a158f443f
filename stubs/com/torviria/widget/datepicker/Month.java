// Stand-in for the phone maker's UI library part Month.
package com.torviria.widget.datepicker;

public class Month {
    public void getDayOfMonth(Long p0) {
    }

    public static int month;

    public static int year;
}
