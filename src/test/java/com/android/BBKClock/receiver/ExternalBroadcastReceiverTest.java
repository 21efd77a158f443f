/*
 * Checks that the locked-boot broadcast brings back an alarm that AlarmManager no longer holds.
 * The alarm row is inserted straight into the provider, then every scheduled alert is cancelled,
 * as a reboot would lose them. After the broadcast, alert() finds the PendingIntent for that alarm
 * id, and its trigger time is compared with the alarm's minute.
 */
package com.android.BBKClock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.android.BBKClock.alarmclock.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExternalBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Twenty rounds of a 200 ms idle and a 100 ms sleep. That is longer than the card tests'
     * helper, so the receiver's background work has time to post back.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
    }

    /**
     * Matches on both the alert action and the alarm_id extra, so alerts for other alarms are
     * passed over.
     */
    private ScheduledAlarm alert(int alarmId) {
        for (ScheduledAlarm a : Shadows.shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = Shadows.shadowOf(a.operation).getSavedIntent();
            if ("com.cn.google.AlertClock.ALARM_ALERT".equals(intent.getAction()) && intent.getIntExtra("alarm_id", -1) == alarmId) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void lockedBootReschedulesStoredAlarms() {
        // An alarm stored before the phone went off ...
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        ContentValues values = new ContentValues();
        values.put("hour", at.get(Calendar.HOUR_OF_DAY));
        values.put("minutes", at.get(Calendar.MINUTE));
        // No day bits are set, so the expected ring is the single time computed from at below.
        values.put("daysofweek", 0);
        values.put("enabled", 1);
        values.put("message", "Train");
        Uri row = app.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, values);
        // The new row's id is the last path segment of the inserted URI.
        int id = Integer.parseInt(row.getLastPathSegment());
        // Lets any scheduling set off by the insert finish before the alerts are cancelled.
        settle();
        // ... which AlarmManager forgets.
        AlarmManager am = app.getSystemService(AlarmManager.class);
        for (ScheduledAlarm a : Shadows.shadowOf(am).getScheduledAlarms()) {
            // Alarms set with a listener have no operation PendingIntent and can't be cancelled
            // this way.
            if (a.operation != null) {
                am.cancel(a.operation);
            }
        }
        assertNull(alert(id));

        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED).setPackage(app.getPackageName()));
        settle();
        // Seconds and milliseconds are zeroed because the alarm is stored by hour and minute only,
        // so the expected trigger is the start of that minute.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), alert(id).triggerAtTime);
    }
}
