/*
 * Checks how listed holidays and make-up workdays override the weekday for the workday repeat (6)
 * and the rest-day repeat (7). Each case writes a single festival row of comma-joined
 * "year.dayOfYear" keys through the content resolver, drops the cached festival data, and then
 * computes the next ring of a 7:30 alarm. The expected ring is always day(n) at 7:30, found by
 * scanning forward from today with the weekend and key helpers. The default time zone is pinned to
 * UTC so these day offsets match the code's calendar.
 */
package com.android.BBKClock.alarmclock;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The holiday rules of the workday and rest-day repeats: listed holidays are rest days, listed make-up
 * workdays are workdays, whatever day of the week they fall on (AlarmHelper.calculateAlertTime, as the
 * editor's save computes the next ring). The plain holiday skip is in AlarmHelperTest.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    private static Calendar day(int addDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, addDays);
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Weekend means Saturday or Sunday only.
     */
    private static boolean weekend(int addDays) {
        int dow = day(addDays).get(Calendar.DAY_OF_WEEK);
        return dow == Calendar.SATURDAY || dow == Calendar.SUNDAY;
    }

    /**
     * The key is the year, a dot and the day of the year, with no padding, the format the festival
     * table is written with here.
     */
    private static String key(int addDays) {
        Calendar c = day(addDays);
        return c.get(Calendar.YEAR) + "." + c.get(Calendar.DAY_OF_YEAR);
    }

    /** The festival table's combined lists, stored as the holiday settings store them. */
    private void festival(List<String> holidays, List<String> workdays) {
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        // An empty list joins to "", leaving that column empty.
        values.put("holiday", String.join(",", holidays));
        values.put("workday", String.join(",", workdays));
        Uri festival = Uri.parse("content://com.cn.google.AlertClock/festival");
        // Deleting before inserting leaves exactly one row, with _id 1.
        app.getContentResolver().delete(festival, null, null);
        app.getContentResolver().insert(festival, values);
        // As after the holiday settings save: the alarms' cached festival data is dropped.
        AlarmHelper.updateHolidayAlarms(app);
    }

    /**
     * The alarm uses the same 7:30 as day(), so the returned alarmTime compares directly with
     * day(n).getTimeInMillis().
     */
    private long nextRing(int repeat, int days) {
        Alarm alarm = new Alarm();
        alarm.id = 100;
        alarm.enabled = true;
        alarm.hour = 7;
        alarm.minutes = 30;
        alarm.daysOfWeek = new Alarm.DaysOfWeek(days);
        alarm.repeat = repeat;
        AlarmHelper.calculateAlertTime(app, alarm);
        return alarm.alarmTime;
    }

    @Test
    public void workdayAlarmRingsOnAMakeUpWorkday() {
        // Every weekday up to the next Saturday is a holiday and that Saturday a make-up workday.
        int saturday = 1;
        while (day(saturday).get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            saturday++;
        }
        List<String> holidays = new ArrayList<>();
        // Starting at 0 also lists today, which covers the case where today's 7:30 has not passed
        // yet.
        for (int d = 0; d < saturday; d++) {
            if (!weekend(d)) {
                holidays.add(key(d));
            }
        }
        festival(holidays, List.of(key(saturday)));
        // With 31 (Monday to Friday) and every weekday before it a holiday, the first ring is the
        // make-up Saturday.
        assertEquals(day(saturday).getTimeInMillis(), nextRing(6, 31));
    }

    @Test
    public void restDayAlarmRingsOnAHolidayAndNotOnAMakeUpWorkday() {
        // The weekend days up to the next Saturday are make-up workdays: it rings the Sunday after.
        int saturday = 1;
        while (day(saturday).get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            saturday++;
        }
        List<String> workdays = new ArrayList<>();
        // The bound includes the Saturday itself, so every weekend day up to and including it
        // becomes a workday. 96 is bits 5 and 6, Saturday and Sunday.
        for (int d = 0; d <= saturday; d++) {
            if (weekend(d)) {
                workdays.add(key(d));
            }
        }
        festival(new ArrayList<>(), workdays);
        // The first weekend day not listed as a workday is the Sunday after that Saturday,
        // saturday + 1.
        assertEquals(day(saturday + 1).getTimeInMillis(), nextRing(7, 96));

        // The first weekday from tomorrow is a holiday and the weekend days before it workdays: it rings then.
        int weekday = 1;
        // The first weekday from tomorrow.
        while (weekend(weekday)) {
            weekday++;
        }
        workdays.clear();
        // Every weekend day from today up to that weekday is turned into a workday, so the listed
        // holiday is the first rest day.
        for (int d = 0; d < weekday; d++) {
            if (weekend(d)) {
                workdays.add(key(d));
            }
        }
        festival(List.of(key(weekday)), workdays);
        assertEquals(day(weekday).getTimeInMillis(), nextRing(7, 96));
    }
}
