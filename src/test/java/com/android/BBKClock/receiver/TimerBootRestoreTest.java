package com.android.BBKClock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;

import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.timer.database.TimerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import clock.timer.TimerAlarmScheduler;

@RunWith(RobolectricTestRunner.class)
public class TimerBootRestoreTest {

    @Test
    public void afterBootARunningTimerGoesOnWithItsTimeLeftAndOneDueDuringTheBootRings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Started before the reboot: the elapsed clock has restarted, so only the wall-clock start counts.
        app.getContentResolver().insert(TimerProvider.INSTANCE_URI,
                new TimerInstance(60000L, 60000L, "Tea", 1, 0L, now - 10000L).toContentValues());
        long eggs = ContentUris.parseId(app.getContentResolver().insert(TimerProvider.INSTANCE_URI,
                new TimerInstance(60000L, 60000L, "Eggs", 1, 0L, now - 70000L).toContentValues()));

        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // The receiver restores in the background.
        for (int i = 0; i < 50 && TimerAlarmScheduler.queryTimers(app, null).get(0).getRemainTime() == 60000L; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        TimerInstance tea = TimerAlarmScheduler.queryTimers(app, null).get(0);
        assertEquals("Tea", tea.getLabel());
        assertTrue(tea.isRunning());
        assertEquals(50000L, tea.computeRemainTime(false), 1000L);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(Shadows.shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> a.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP));

        boolean eggsRings = false;
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            eggsRings |= "com.cn.google.jishi.JISHI_ACTION".equals(sent.getAction())
                    && sent.getIntExtra("timers_id", -1) == eggs;
        }
        assertTrue(eggsRings);
    }
}
