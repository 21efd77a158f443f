/*
 * Starts a one-minute timer through TimerAlarmScheduler and presses its notification's pause,
 * start and stop buttons by sending each action's PendingIntent. After each press it checks the
 * stored timer, the AlarmManager queue and the notification list against the fake clock. The
 * sequence is 10 s running, 30 s paused, then a stop that removes everything.
 */
package com.android.BBKClock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.BBKClock.R;
import com.android.BBKClock.timer.bean.TimerInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import clock.timer.TimerAlarmScheduler;

@RunWith(RobolectricTestRunner.class)
public class TimerNotificationButtonsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the notification's button with this title, as the notification shade would. */
    private void press(int title) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(nm).getAllNotifications();
        // Exactly one notification is expected while a single timer exists, so shown.get(0) is the
        // timer's.
        assertEquals(1, shown.size());
        for (Notification.Action action : shown.get(0).actions) {
            // Compared with contentEquals because an action title is a CharSequence and may not be
            // a String.
            if (app.getString(title).contentEquals(action.title)) {
                action.actionIntent.send();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Failing here names the missing title instead of carrying on with a wrong state.
        throw new AssertionError("no button " + app.getString(title));
    }

    private TimerInstance stored() {
        List<TimerInstance> timers = TimerAlarmScheduler.queryTimers(app, null);
        // null once the timer row is gone, as after stop.
        return timers.isEmpty() ? null : timers.get(0);
    }

    @Test
    public void pauseStartAndStopButtonsActOnTheRunningTimer() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        TimerAlarmScheduler.addTimer(app, new TimerInstance(60000L, 60000L, "Tea", 0, 0L, 0L).start());
        // 10 s of fake time: 60000 minus 10000 gives the 50000 checked after the pause.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        press(R.string.suspend);
        assertTrue(stored().isPaused());
        assertEquals(50000L, stored().getRemainTime());
        // Pausing leaves no ring alarm scheduled.
        assertTrue(Shadows.shadowOf(alarms).getScheduledAlarms().isEmpty());

        // 30 s pass while paused, and the remaining time must stay at 50 s.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        press(R.string.timer_start);
        assertTrue(stored().isRunning());
        // Computed right after the start, before the clock moves, so it is still 50 s.
        assertEquals(50000L, stored().computeRemainTime(false));
        // Starting again schedules exactly one ring alarm.
        assertEquals(1, Shadows.shadowOf(alarms).getScheduledAlarms().size());

        press(R.string.timer_stop);
        assertEquals(null, stored());
        assertTrue(Shadows.shadowOf(alarms).getScheduledAlarms().isEmpty());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(nm).getAllNotifications().isEmpty());
    }
}
