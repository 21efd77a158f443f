/*
 * Drives a ringing alarm end to end under Robolectric on the older-system path, where the ringing
 * alarm shows as a floating card over whatever app is in front. The test saves an alarm, makes it
 * look due, and fires its alert broadcast by hand. It then starts AlarmKlaxon itself, finds the
 * card among the window manager's views, and presses snooze. `settle` lets the main looper and the
 * background threads hand work to each other, and `alert` reads back what AlarmManager holds.
 */
package com.android.BBKClock.alarmclock.view.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.service.AlarmKlaxon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockFloatViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Twenty rounds, each running main-looper tasks due within 200 ms of fake time and then
     * sleeping 100 ms of real time, so that work on other threads can post back to the main thread
     * before the next round.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
    }

    /**
     * Scans every pending intent AlarmManager holds and keeps the last one whose saved intent
     * carries the alert action; returns null when none is scheduled.
     */
    private ScheduledAlarm alert(AlarmManager am) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : Shadows.shadowOf(am).getScheduledAlarms()) {
            if ("com.cn.google.AlertClock.ALARM_ALERT".equals(Shadows.shadowOf(a.operation).getSavedIntent().getAction())) {
                found = a;
            }
        }
        return found;
    }

    @Test
    public void floatingCardSnoozeSchedulesTheAlarmAgain() throws Exception {
        // An older system of the maker: a ringing alarm floats a card over the app in front.
        System.setProperty("clock.rom.version", "13");
        // Two minutes from now keeps the alarm in the future, so saving it schedules an alert that
        // the next lines can find.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MINUTE, 2);
        Alarm alarm = new Alarm();
        alarm.hour = next.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = next.get(Calendar.MINUTE);
        alarm.enabled = true;
        AlarmHelper.saveNewAlarm(app, alarm, true);
        AlarmManager am = app.getSystemService(AlarmManager.class);
        ScheduledAlarm scheduled = alert(am);
        assertNotNull(scheduled);
        // Moving the stored alarm time a second into the past before sending makes the firing path
        // see an alarm whose time has already come.
        ContentValues values = new ContentValues();
        values.put("alarmtime", System.currentTimeMillis() - 1000);
        app.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
        // send() delivers the held broadcast at once; nothing waits for the scheduled trigger
        // time.
        scheduled.operation.send();
        settle();

        // An unlocked phone gets the floating card over the app in front.
        Intent klaxon = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(AlarmKlaxon.class.getName(), klaxon.getComponent().getClassName());
        Robolectric.buildService(AlarmKlaxon.class, klaxon).create().startCommand(0, 1);
        settle();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        View card = null;
        // If several floating cards were added, the last one in the list is the one pressed.
        for (View w : wm.getViews()) {
            if (w instanceof AlarmClockFloatView) {
                card = w;
            }
        }
        assertNotNull(card);
        card.findViewById(R.id.snooze_button).performClick();
        settle();
        // The card flies out and the alarm rings again after the 5-minute snooze interval.
        assertFalse(wm.getViews().contains(card));
        // The window covers the real time spent in settle after the click: for example, a 5-minute
        // snooze with about 2 s of sleeps gives roughly 298000 ms, inside the range of more than
        // 240000 ms and no more than 300000 ms.
        long snoozeIn = alert(am).triggerAtTime - System.currentTimeMillis();
        assertTrue(snoozeIn > 4 * 60000 && snoozeIn <= 5 * 60000);
    }
}
