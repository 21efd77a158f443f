/*
 * Launches the Timer activity under Robolectric, switches to its Stopwatch tab and drives the
 * stopwatch with touches on its left and right buttons. Advancing the looper's clock then checks
 * the shown time and the lap list. One test destroys and relaunches the activity to check that the
 * running state and laps are restored. Another starts and pauses the stopwatch through launcher
 * intents. State lives in a process-wide holder and in stored data, so each test starts by
 * clearing both and ends by destroying its activity.
 */
package com.android.BBKClock.stopwatch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.view.timeview.TimeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.SdkInitializer;
import holder.ClockAppHolder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StopwatchFragmentTest {

    /**
     * Set by launch or directly by a test. close uses it unchecked, so every test must build an
     * activity.
     */
    private ActivityController<Timer> activity;

    @Before
    public void clear() {
        // The holder's in-memory state would otherwise carry over from the previous test.
        ClockAppHolder.getInstance().clear();
        // Stored state outlives a test: the preferences come through a process-wide holder.
        SdkInitializer.clearStopwatchData(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        activity.pause().stop().destroy();
    }

    private static View tab(Timer timer, String description) {
        ArrayList<View> found = new ArrayList<>();
        // Matches by content description and returns the first match. It throws
        // IndexOutOfBoundsException when nothing matches.
        timer.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** A finger on the view's centre, sent through the window's root view as a real tap is. */
    private static void tap(Timer timer, int id) {
        View v = timer.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner, so half the size is added to reach the
        // centre in window coordinates.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Sending the events through the root view lets the window's touch routing pick the view
        // under the point, unlike performClick. Down and up share their down time, and the up
        // comes 50 ms later.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Timer launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(Timer.class, launcher).setup();
        tab(activity.get(), "Stopwatch").performClick();
        ShadowLooper.idleMainLooper();
        return activity.get();
    }

    @Test
    public void startLapPauseResumeReset() {
        Timer timer = launch();
        TimeView time = timer.findViewById(R.id.stopwatch_time_view);
        RecyclerView laps = timer.findViewById(R.id.recycler_view);
        assertEquals(0, time.getCurrentShowTime());

        // The right button starts, pauses and resumes, and the left button laps while running and
        // resets while paused. Laps taken at 3 s and 4 s give two rows.
        tap(timer, R.id.right_button);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Allows 100 ms either way, since the display moves in ticks rather than continuously.
        assertTrue(Math.abs(time.getCurrentShowTime() - 3000) < 100);

        tap(timer, R.id.left_button);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(timer, R.id.left_button);
        ShadowLooper.idleMainLooper();
        assertEquals(2, laps.getAdapter().getItemCount());

        tap(timer, R.id.right_button);
        ShadowLooper.idleMainLooper();
        // Read after the pause; two more seconds of looper time must leave it unchanged.
        long held = time.getCurrentShowTime();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(held, time.getCurrentShowTime());

        tap(timer, R.id.right_button);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second of resumed running must add more than 900 ms to the held time, again allowing
        // for ticks.
        assertTrue(time.getCurrentShowTime() > held + 900);

        tap(timer, R.id.right_button);
        ShadowLooper.idleMainLooper();
        tap(timer, R.id.left_button);
        ShadowLooper.idleMainLooper();
        assertEquals(0, time.getCurrentShowTime());
        assertEquals(0, laps.getAdapter().getItemCount());
    }

    @Test
    public void runningStateSurvivesARestart() {
        Timer timer = launch();
        // Read before the start tap, because Robolectric's elapsed clock moves only when the
        // looper is idled.
        long started = SystemClock.elapsedRealtime();
        tap(timer, R.id.right_button);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        tap(timer, R.id.left_button);
        ShadowLooper.idleMainLooper();
        // The relaunch below must read the running state and the single lap back; @Before does not
        // run again between the two activities.
        activity.pause().stop().destroy();

        timer = launch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TimeView time = timer.findViewById(R.id.stopwatch_time_view);
        RecyclerView laps = timer.findViewById(R.id.recycler_view);
        // The display moves in 80 ms ticks, so it may trail the clock by a tick and a frame or two.
        assertTrue(Math.abs(time.getCurrentShowTime() - (SystemClock.elapsedRealtime() - started)) < 160);
        assertEquals(1, laps.getAdapter().getItemCount());
    }

    @Test
    public void launcherShortcutStartsAndStops() {
        // The asserts require operation 1 to leave the stopwatch running and a later operation 2
        // to leave it paused.
        Intent shortcut = new Intent(Intent.ACTION_VIEW).putExtra("clock_index", 2).putExtra("stopwatch_operation", 1);
        activity = Robolectric.buildActivity(Timer.class, shortcut).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ClockAppHolder.getInstance().getStopwatchLiveData().getValue().isRunning());

        // newIntent delivers the second intent to the same live activity instead of building
        // another one.
        activity.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("clock_index", 2).putExtra("stopwatch_operation", 2));
        ShadowLooper.idleMainLooper();
        assertTrue(ClockAppHolder.getInstance().getStopwatchLiveData().getValue().isPaused());
    }
}
