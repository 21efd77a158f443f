/*
 * Runs AlarmHelper.calculateAlertTime on alarms built in memory and never saved. Each test sets a
 * repeat code, day bits or shift-cycle fields, then reads back alarmTime, daysOfWeek or enabled.
 * Expected times come from day(), which uses the same default time zone as the code, pinned to UTC
 * before each test. The holiday test first writes the festival table through the content resolver,
 * and the big/small week test first stores two preferences.
 */
package com.android.BBKClock.alarmclock;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.prefs.AlarmPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/** Next ring times of the repeat rules, computed as the editor's save does (AlarmHelper.calculateAlertTime). */
@RunWith(RobolectricTestRunner.class)
public class AlarmHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Today plus the given days, at hour:minute. */
    private static Calendar day(int addDays, int hour, int minute) {
        // Counted from the real current date, so expected values move with the clock but are built
        // the same way as the code's own.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, addDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The DaysOfWeek bit of a day: Monday is bit 0, Sunday bit 6. */
    private static int bit(Calendar c) {
        // DAY_OF_WEEK numbers Sunday as 1 and Saturday as 7. Monday is 2, (2 + 5) % 7 = 0, giving
        // bit 1; Sunday is 1, (1 + 5) % 7 = 6, giving bit 64.
        return 1 << ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
    }

    private static Alarm alarm(int hour, int minutes, int days) {
        Alarm alarm = new Alarm();
        // A fixed id, since no test stores this alarm.
        alarm.id = 100;
        alarm.enabled = true;
        alarm.hour = hour;
        alarm.minutes = minutes;
        alarm.daysOfWeek = new Alarm.DaysOfWeek(days);
        // Repeat 0 is the plain rule; tests override it with 1, 5 or 6 where needed.
        alarm.repeat = 0;
        return alarm;
    }

    @Before
    public void setUp() {
        // Pins day boundaries to UTC so that the day() offsets and the code's calendar agree on
        // every host.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @Test
    public void weeklyAlarmWrapsAcrossTheWeekEnd() {
        // Set for yesterday's weekday only, the alarm rings six days from today.
        Alarm alarm = alarm(7, 30, bit(day(-1, 0, 0)));
        AlarmHelper.calculateAlertTime(app, alarm);
        assertEquals(day(6, 7, 30).getTimeInMillis(), alarm.alarmTime);
    }

    @Test
    public void workdayAlarmSkipsAHoliday() {
        // Set for tomorrow and the day after; tomorrow is a listed holiday, so it rings the day after.
        Calendar tomorrow = day(1, 7, 30);
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        // The key is the year, a dot and the day of the year, with no padding, matching
        // HolidayRulesTest.key.
        values.put("holiday", tomorrow.get(Calendar.YEAR) + "." + tomorrow.get(Calendar.DAY_OF_YEAR));
        values.put("workday", "");
        Uri festival = Uri.parse("content://com.cn.google.AlertClock/festival");
        // Clears rows left by other tests so that the festival table holds only this holiday.
        app.getContentResolver().delete(festival, null, null);
        app.getContentResolver().insert(festival, values);
        Alarm alarm = alarm(7, 30, bit(tomorrow) | bit(day(2, 0, 0)));
        // Repeat 6 makes the alarm follow the festival table as well as its day bits.
        alarm.repeat = 6;
        AlarmHelper.calculateAlertTime(app, alarm);
        assertEquals(day(2, 7, 30).getTimeInMillis(), alarm.alarmTime);
    }

    @Test
    public void shiftCycleRingsOnTheNextEnabledDay() {
        // Three-day cycle, today is day 1 (0:00, passed); day 2 is off; day 3 rings at 6:15.
        Alarm alarm = alarm(0, 0, 0);
        alarm.repeat = 5;
        // Each of the three cycle days has one entry in the comma-separated time and enabled
        // lists, read by position.
        alarm.shiftDaysCount = 3;
        alarm.shiftDaysTime = "0:00,9:00,6:15";
        alarm.shiftDaysEnabled = "1,0,1";
        alarm.shiftToday = 1;
        // Modified now, so shiftToday 1 refers to today.
        alarm.shiftModifyTime = System.currentTimeMillis();
        AlarmHelper.calculateAlertTime(app, alarm);
        assertEquals(day(2, 6, 15).getTimeInMillis(), alarm.alarmTime);
    }

    @Test
    public void bigAndSmallWeeksAlternate() {
        // A six-day week (index 2) set this week rings Monday to Saturday; set a week ago, this week has five days.
        weekIndexSet(2, System.currentTimeMillis());
        // 31 sets bits 0 to 4, Monday to Friday; 63 adds bit 5, Saturday.
        Alarm alarm = alarm(7, 30, 31);
        alarm.repeat = 1;
        AlarmHelper.calculateAlertTime(app, alarm);
        assertEquals(63, alarm.daysOfWeek.getBits());

        // Setting the week index seven days ago flips which week is the six-day one.
        weekIndexSet(2, System.currentTimeMillis() - 7 * 24 * 3600 * 1000L);
        alarm = alarm(7, 30, 63);
        alarm.repeat = 1;
        AlarmHelper.calculateAlertTime(app, alarm);
        // This week the Saturday bit is dropped, so 63 becomes 31.
        assertEquals(31, alarm.daysOfWeek.getBits());
    }

    private void weekIndexSet(int weekIndex, long setAt) {
        // Both preferences are written before each calculation, which reads them.
        AlarmPrefs.setBbkTimerWeek(app, weekIndex);
        AlarmPrefs.setTimers(app, setAt);
    }

    @Test
    public void aPassedOneTimeAlarmIsSwitchedOff() {
        Alarm alarm = alarm(7, 30, 0);
        // With no day bits and a ring time a minute gone, the alarm has no later ring.
        alarm.alarmTime = System.currentTimeMillis() - 60 * 1000;
        AlarmHelper.calculateAlertTime(app, alarm);
        assertEquals(false, alarm.enabled);
    }
}
