/*
 * Checks Stopwatch lap records, its upper limit and pausing when idle, moving time with
 * Robolectric's main looper clock instead of real waits.
 */
package stopwatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

    @Test
    public void lapsTimeFromThePreviousLap() {
        Stopwatch stopwatch = new Stopwatch().resume();
        ShadowLooper.idleMainLooper(1234, TimeUnit.MILLISECONDS);
        // Calling start() on a running stopwatch records a lap here: the first after 1234 ms, the
        // second after 2000 ms more.
        stopwatch.start();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        stopwatch.start();

        // The newest lap sits at index 0, so the list runs newest first.
        LapRecord second = stopwatch.getCountList().get(0);
        LapRecord first = stopwatch.getCountList().get(1);
        assertEquals("01", first.getLapNumber());
        // 1234 ms shows as 01.23 with the last millisecond dropped. The second lap's total is 1234
        // + 2000 = 3234 ms, shown as 00:03.23.
        assertEquals("+00:01.23", first.getLapDuration());
        assertEquals("00:01.23", first.getTotalTime());
        assertEquals("02", second.getLapNumber());
        assertEquals("+00:02.00", second.getLapDuration());
        assertEquals("00:03.23", second.getTotalTime());
    }

    @Test
    public void elapsedTimeStopsAtTheMaximum() {
        Stopwatch stopwatch = new Stopwatch().resume();
        // Starts 500 ms below the limit and then runs 2 s; elapsed time stays at the limit both
        // while running and after stop().
        stopwatch.setRemainTime(359999990L - 500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(359999990L, stopwatch.getElapsedTime(false));
        assertEquals(359999990L, stopwatch.stop().getElapsedTime(false));
    }

    @Test
    public void pausingAnIdleStopwatchKeepsZero() {
        // The clock moves 5 s before the stopwatch exists, so pausing one that was never resumed
        // still reads 0.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0L, new Stopwatch().pause().getElapsedTime(false));
    }
}
