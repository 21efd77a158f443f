/*
 * Drives the app's broadcast receivers with system intents and checks the alarm content provider
 * and the shadow AlarmManager. send limits each broadcast to this package and runs the main
 * looper, so the receiver's work is done before the asserts run.
 */
package com.android.BBKClock.AlertClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.AlarmClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OlderHandlersTest {
    private static final Uri ALARMS = Uri.parse("content://com.cn.google.AlertClock/alarm");
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    private int scheduled() {
        // Counts the alarms currently held by the shadow manager; any positive number shows the
        // app scheduled something.
        return Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    @Test
    public void setAlarmIntentAddsTheAlarm() {
        send(new Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_HOUR, 9)
                .putExtra(AlarmClock.EXTRA_MINUTES, 45).putExtra(AlarmClock.EXTRA_MESSAGE, "Standup"));
        // Exactly one row must match the sent hour, minutes and message, and its enabled column
        // must be 1.
        try (Cursor c = app.getContentResolver().query(ALARMS, new String[]{"enabled"},
                "hour=? AND minutes=? AND message=?", new String[]{"9", "45", "Standup"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
        assertTrue(scheduled() > 0);
    }

    @Test
    public void timeSetReschedulesStoredAlarms() {
        ContentValues values = new ContentValues();
        values.put("hour", 6);
        values.put("minutes", 15);
        values.put("enabled", 1);
        // 127 sets all seven day bits, the full mask WeekDaysTest expects.
        values.put("daysofweek", 127);
        values.put("alarmtime", 0L);
        app.getContentResolver().insert(ALARMS, values);
        // Clearing the schedule first means only the time-change receiver can have added the
        // alarms checked below.
        Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().clear();
        send(new Intent(Intent.ACTION_TIME_CHANGED));
        assertFalse(Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }
}
