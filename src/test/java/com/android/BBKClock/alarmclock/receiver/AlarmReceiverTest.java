/*
 * Drives the alarm path end to end under Robolectric. Saving an alarm schedules an alert
 * PendingIntent with AlarmManager. Firing it with a past stored ring time starts AlarmKlaxon, and
 * running that service starts the full-screen activity, where snooze reschedules the alarm. Other
 * tests cover the advance notice and its skip action, and how a focus mode setting snoozes or
 * dismisses a due alarm. Work crosses threads, so settle() alternates idling the main looper with
 * real sleeps before each check.
 */
package com.android.BBKClock.alarmclock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.service.AlarmKlaxon;
import com.android.BBKClock.alarmclock.view.activity.AlarmAlertFullScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void settle() {
        // 20 rounds of 200ms looper time plus a 100ms real sleep give about 2s of wall time, so
        // background threads can post back before the checks.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
    }

    @Test
    public void dueAlarmRingsAndSnoozes() throws Exception {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MINUTE, 2); // at least a full minute ahead, whatever the seconds are now
        Alarm alarm = new Alarm();
        alarm.hour = next.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = next.get(Calendar.MINUTE);
        alarm.enabled = true;
        alarm.label = "Work";
        // After the save, alarm.id holds the stored id, which every later lookup uses.
        AlarmHelper.saveNewAlarm(app, alarm, true);
        assertEquals("Work", AlarmHelper.getAlarm(app, alarm.id).label);

        ScheduledAlarm scheduled = null;
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // The last scheduled alert action wins, since later matches overwrite scheduled.
        for (ScheduledAlarm a : Shadows.shadowOf(am).getScheduledAlarms()) {
            if ("com.cn.google.AlertClock.ALARM_ALERT".equals(Shadows.shadowOf(a.operation).getSavedIntent().getAction())) {
                scheduled = a;
            }
        }
        assertNotNull(scheduled);
        // The minute has come: the stored ring time is just past when AlarmManager delivers.
        ContentValues values = new ContentValues();
        // Moving the stored ring time one second into the past makes the delivery count as due;
        // otherwise it would still be about 2 minutes ahead.
        values.put("alarmtime", System.currentTimeMillis() - 1000);
        app.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
        // Fires the captured PendingIntent as AlarmManager would at trigger time.
        scheduled.operation.send();
        settle();

        // Robolectric only records the service start, so the intent is taken here and the service
        // is run by hand below.
        Intent klaxon = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(klaxon);
        assertEquals(AlarmKlaxon.class.getName(), klaxon.getComponent().getClassName());
        // A locked phone shows the ringing screen (an unlocked one gets the floating card).
        Shadows.shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        // Builds the service from the captured intent and delivers one start command, with flags 0
        // and start id 1.
        Robolectric.buildService(AlarmKlaxon.class, klaxon).create().startCommand(0, 1);
        settle();
        Intent screen = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(screen);
        assertEquals(AlarmAlertFullScreen.class.getName(), screen.getComponent().getClassName());
        android.app.Activity ringing = Robolectric.buildActivity(AlarmAlertFullScreen.class, screen).setup().get();
        // The id is used exactly as spelled in the layout.
        ringing.findViewById(com.android.BBKClock.R.id.snoozebuttton).performClick();
        settle();
        // Snooze schedules the alarm again after the 5-minute snooze interval.
        long snoozeIn = -1;
        for (ScheduledAlarm a : Shadows.shadowOf(am).getScheduledAlarms()) {
            if ("com.cn.google.AlertClock.ALARM_ALERT".equals(Shadows.shadowOf(a.operation).getSavedIntent().getAction())) {
                snoozeIn = a.triggerAtTime - System.currentTimeMillis();
            }
        }
        // The range of more than 4 and at most 5 minutes allows for the time the test took since
        // the snooze.
        assertTrue(snoozeIn > 4 * 60000 && snoozeIn <= 5 * 60000);
    }

    private Alarm saveDaily(int minutesAhead, String label) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutesAhead);
        Alarm alarm = new Alarm();
        alarm.hour = at.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = at.get(Calendar.MINUTE);
        // 0x7f sets all seven day bits, so the alarm repeats daily and a skip moves it to
        // tomorrow.
        alarm.daysOfWeek = new Alarm.DaysOfWeek(0x7f);
        alarm.enabled = true;
        alarm.label = label;
        AlarmHelper.saveNewAlarm(app, alarm, true);
        settle();
        // Re-read from the provider so alarmTime is the stored value after scheduling.
        return AlarmHelper.getAlarm(app, alarm.id);
    }

    @Test
    public void upcomingAlarmNotificationSkipsOnce() throws Exception {
        // The advance notice (30 minutes for a new user) is left to AlarmManager for an alarm further off.
        Alarm later = saveDaily(60, "Run");
        AlarmManager am = app.getSystemService(AlarmManager.class);
        ScheduledAlarm preAlert = null;
        for (ScheduledAlarm a : Shadows.shadowOf(am).getScheduledAlarms()) {
            // Keeps the last scheduled alarm whose saved intent has the advance-notice action.
            if ("com.vivo.bbkclock.pre.alert".equals(Shadows.shadowOf(a.operation).getSavedIntent().getAction())) {
                preAlert = a;
            }
        }
        // An alarm 60 minutes off gets its notice scheduled exactly 30 minutes before the ring.
        assertEquals(later.alarmTime - 30 * 60000, preAlert.triggerAtTime);
        // An alarm inside the window gets its notice at once.
        Alarm alarm = saveDaily(20, "Gym");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notification is posted under the alarm's id, 20 minutes before the ring, inside the
        // 30-minute window.
        Notification upcoming = Shadows.shadowOf(nm).getNotification(alarm.id);
        assertNotNull(upcoming);
        assertEquals("Gym", upcoming.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // "Skip" closes this one ring: the alarm stays on and rings tomorrow instead.
        upcoming.actions[0].actionIntent.send();
        settle();
        Alarm skipped = AlarmHelper.getAlarm(app, alarm.id);
        assertTrue(skipped.enabled);
        // Tomorrow's ring is about 24h plus 20 minutes away, so it is more than a day off.
        assertTrue(skipped.alarmTime - System.currentTimeMillis() > 24 * 3600000L);
        assertNull(Shadows.shadowOf(nm).getNotification(alarm.id));
    }

    @Test
    public void focusModeSixSnoozesWithoutRingingUntilTheSnoozesAreUsed() throws Exception {
        // Both settings persist across the two rounds below.
        android.provider.Settings.Global.putInt(app.getContentResolver(), "zen_mode", 1);
        android.provider.Settings.Global.putInt(app.getContentResolver(), "current_focus_mode", 6);
        // One round with no snoozes used and one with snoozeNumber 5.
        for (int snoozed : new int[]{0, 5}) {
            Calendar now = Calendar.getInstance();
            Alarm alarm = new Alarm();
            alarm.hour = now.get(Calendar.HOUR_OF_DAY);
            // The current minute, though the stored ring time is then forced one second into the
            // past.
            alarm.minutes = now.get(Calendar.MINUTE);
            alarm.enabled = true;
            alarm.label = "Quiet";
            alarm.snoozeNumber = snoozed;
            AlarmHelper.saveNewAlarm(app, alarm, true);
            ContentValues values = new ContentValues();
            values.put("alarmtime", System.currentTimeMillis() - 1000);
            app.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
            // Broadcast directly, with the alarm_id extra, instead of through AlarmManager.
            Intent due = new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage(app.getPackageName()).putExtra("alarm_id", alarm.id);
            app.sendBroadcast(due);
            settle();
            Intent klaxon = Shadows.shadowOf(app).getNextStartedService();
            if (snoozed == 0) {
                // Snoozed at once, without ringing: 5 minutes on.
                assertEquals("com.vivo.BBKClock.ALARM_SNOOZE_ACTION", klaxon.getAction());
                // snooze_time is an absolute time in milliseconds, so subtracting now gives the
                // delay.
                long snoozeIn = klaxon.getLongExtra("snooze_time", 0) - System.currentTimeMillis();
                assertTrue(snoozeIn > 4 * 60000 && snoozeIn <= 5 * 60000);
            } else {
                // All snoozes used: dismissed, and shown as missed.
                assertEquals("com.vivo.BBKClock.ALARM_DISMISS_ACTION", klaxon.getAction());
                // A second settle gives the missed notification time to be posted.
                settle();
                assertNotNull(Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getNotification(alarm.id));
            }
            // Each round must start exactly one service, or the next round would read a leftover
            // intent.
            assertNull(Shadows.shadowOf(app).getNextStartedService());
        }
    }
}
