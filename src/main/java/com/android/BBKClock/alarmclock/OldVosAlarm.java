/*
 * The constructor reads a cursor queried with PROJECTION, taking each field by column position.
 * computeAlertTime turns the stored hour and minute into the next ring time and hands the repeat
 * days to AlarmHelper.
 */
package com.android.BBKClock.alarmclock;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;

/**
 * An alarm row of the previous system clock (its alarm_templates table), read once to move the
 * alarms into this app's database.
 */
public class OldVosAlarm {
    /**
     * The constructor reads these by position, 1 for hour through 12 for delete_after_ring, so the
     * order must not change. Column 0, the id, is not read.
     */
    public static final String[] PROJECTION = {
            "alarm_templates._id", "hour", "minutes", "daysofweek", "enabled", "vibrate", "message",
            "alert", "snooze", "remind_mode", "preset_alarm", "skip_once_end_time", "delete_after_ring"};

    public int hour;
    public int minutes;
    public Alarm.DaysOfWeek daysOfWeek;
    public boolean enabled;
    public boolean vibrate;
    public String message;
    public Uri alert;
    public int snooze;
    public int remindMode;
    public boolean presetAlarm;
    public long skipOnceEndTime;
    public boolean deleteAfterRing;

    public OldVosAlarm(Cursor c) {
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new Alarm.DaysOfWeek(c.getInt(3));
        // Only the value 1 reads as true; any other stored value gives false.
        enabled = c.getInt(4) == 1;
        vibrate = c.getInt(5) == 1;
        message = c.getString(6);
        String alertString = c.getString(7);
        // A null or empty string gives no alert URI.
        alert = TextUtils.isEmpty(alertString) ? null : Uri.parse(alertString);
        snooze = c.getInt(8);
        remindMode = c.getInt(9);
        presetAlarm = c.getInt(10) == 1;
        skipOnceEndTime = c.getLong(11);
        deleteAfterRing = c.getInt(12) == 1;
    }

    /**
     * The next time at or after now (the given calendar) when this alarm rings.
     */
    public Calendar computeAlertTime(Calendar now) {
        Calendar calendar = (Calendar) now.clone();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 08:30, an alarm for 07:00 is not after now and moves to 07:00 tomorrow. A
        // time equal to now also moves a day on.
        if (!calendar.after(now)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmHelper.applyRepeatDays(calendar, daysOfWeek);
        return calendar;
    }
}
