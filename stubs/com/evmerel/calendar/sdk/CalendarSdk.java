// Stand-in for the phone maker's calendar SDK: the first day of the week (java.util.Calendar numbering,
// 1 = Sunday) for the current locale.
package com.evmerel.calendar.sdk;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

public class CalendarSdk {
    private final Context context;

    private CalendarSdk(Context context) {
        this.context = context;
    }

    public static CalendarSdk getInstance(Context context) {
        return new CalendarSdk(context);
    }

    public int getFirstDayOfWeek() {
        return Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek();
    }
}
