/*
 * Inserts two running 60 s timers whose wall-clock starts lie 10 s and 70 s in the past, sends the
 * locked-boot broadcast and waits for the restore. The timer started 70 s ago is already past due,
 * so it must ring through its broadcast. The one started 10 s ago must stay running with about 50
 * s left and an elapsed-time alarm scheduled.
 */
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
        // The id of the overdue timer is kept so its ring broadcast can be told apart from any
        // other.
        long eggs = ContentUris.parseId(app.getContentResolver().insert(TimerProvider.INSTANCE_URI,
                new TimerInstance(60000L, 60000L, "Eggs", 1, 0L, now - 70000L).toContentValues()));

        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // The receiver restores in the background, the timers in order.
        boolean eggsRings = false;
        // Polls for up to about 10 s. Each round sleeps so the background restore can run, idles
        // so its posts reach the main thread, then scans every broadcast sent so far.
        for (int i = 0; i < 100 && !eggsRings; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
                eggsRings |= "com.cn.google.jishi.JISHI_ACTION".equals(sent.getAction())
                        && sent.getIntExtra("timers_id", -1) == eggs;
            }
        }
        assertTrue(eggsRings);

        // The first timer queried is expected to be Tea, the one still running.
        TimerInstance tea = TimerAlarmScheduler.queryTimers(app, null).get(0);
        assertEquals("Tea", tea.getLabel());
        assertTrue(tea.isRunning());
        // 10 s ran before the boot, and the time this test has taken since.
        long left = tea.computeRemainTime(false);
        // Worked bound: 60 s minus the 10 s before boot gives the 50 s upper limit; every
        // millisecond since now lowers it, and 100 ms of slack covers rounding.
        assertTrue("left " + left, left <= 50000L && left > 50000L - (System.currentTimeMillis() - now) - 100);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Any ELAPSED_REALTIME_WAKEUP alarm counts, the type expected for the running timer's
        // ring.
        assertTrue(Shadows.shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> a.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP));

    }
}
