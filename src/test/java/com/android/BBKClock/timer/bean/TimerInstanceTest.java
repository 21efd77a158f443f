/*
 * Checks TimerInstance's remaining time against Robolectric's controllable clocks. It covers
 * start, pause and resume, clamping at zero, and a start recorded on a later elapsed clock, which
 * must be counted on wall-clock time instead.
 */
package com.android.BBKClock.timer.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerInstanceTest {

    @Test
    public void remainingTimeCountsOnlyWhileRunningAndStopsAtZero() {
        // Trace: a 60 s timer runs 10 s, leaving 50 s. Twenty paused seconds do not count, five
        // more running seconds leave 45 s, and 50 further seconds would be -5 s, which is held at
        // 0.
        TimerInstance timer = new TimerInstance(60000L, 60000L, "Tea", 0, 0L, 0L);
        timer.start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertEquals(50000L, timer.computeRemainTime(false));

        timer.pause();
        assertEquals(50000L, timer.getRemainTime());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        assertEquals("a paused timer holds its time", 50000L, timer.computeRemainTime(false));

        timer.start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals("resume counts on from the time held", 45000L, timer.computeRemainTime(false));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(50));
        assertEquals(0L, timer.computeRemainTime(false));
        timer.pause();
        assertEquals("a pause after the end keeps no negative time", 0L, timer.getRemainTime());
    }

    @Test
    public void aStartFromBeforeTheElapsedClockRestartedIsCountedOnTheWallClock() {
        // The elapsed start lies 5 s ahead of the current elapsed clock, while the wall-clock
        // start is 8 s ago. Counting on the wall clock gives 60 s minus 8 s, which is 52 s, within
        // 200 ms.
        TimerInstance timer = new TimerInstance(60000L, 60000L, null, 1,
                android.os.SystemClock.elapsedRealtime() + 5000L, System.currentTimeMillis() - 8000L);
        long left = timer.computeRemainTime(false);
        assertEquals(52000L, left, 200L);
    }
}
