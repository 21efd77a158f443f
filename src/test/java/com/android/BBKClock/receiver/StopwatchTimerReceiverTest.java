/*
 * Sends the stopwatch's notification actions as package broadcasts and reads the state back from
 * the process-wide live data after each one. It checks start, pause, a repeated pause, restart and
 * the max-time alarm. Elapsed times follow the looper's fake clock, so each idle adds exactly its
 * length while the stopwatch runs. clear() runs before each test because the holder, the stored
 * preferences and the cached NotificationManager outlive a test.
 */
package com.android.BBKClock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.stopwatch.StopwatchNotificationUtils;

import app.prefs.SdkInitializer;
import holder.ClockAppHolder;
import stopwatch.Stopwatch;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTimerReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() throws Exception {
        ClockAppHolder.getInstance().clear();
        // Stored state outlives a test: the preferences come through a process-wide holder.
        SdkInitializer.clearStopwatchData(RuntimeEnvironment.getApplication());
        // The notification utils keep the first NotificationManager; each test has a new application.
        Field manager = StopwatchNotificationUtils.class.getDeclaredField("notificationManager");
        manager.setAccessible(true);
        // The field is static, so set takes null as its target object.
        manager.set(null, null);
    }

    private Stopwatch send(String action) {
        app.sendBroadcast(new Intent("com.vivo.BBKClock.action.STOPWATCH." + action).setPackage(app.getPackageName()));
        // Runs the receiver and anything it posts before the live data is read.
        ShadowLooper.idleMainLooper();
        return ClockAppHolder.getInstance().getStopwatchLiveData().getValue();
    }

    @Test
    public void notificationButtonsAndMaxTimeAlarm() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(send("START").isRunning());
        // Starting posts exactly one notification.
        assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Stopwatch paused = send("PAUSE");
        assertTrue(paused.isPaused());
        // The 2 s idle is the only time that ran before the pause.
        assertEquals(2000, paused.getElapsedTime(false));

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // A second PAUSE while already paused leaves the count at 2000, despite the 5 s idle.
        assertEquals(2000, send("PAUSE").getElapsedTime(false));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Right after START the count still reads 2000; the next second brings it to 3000.
        assertEquals(2000, send("START").getElapsedTime(false));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Stopwatch running = ClockAppHolder.getInstance().getStopwatchLiveData().getValue();
        assertEquals(3000, running.getElapsedTime(false));

        // The max-time alarm holds the stopwatch at its cap.
        running.setRemainTime(359999990L - 1000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(359999990L, running.getElapsedTime(false));
        // MAX_TIME then pauses the stopwatch without moving the count.
        Stopwatch held = send("MAX_TIME");
        assertTrue(held.isPaused());
        assertEquals(359999990L, held.getElapsedTime(false));
    }
}
