/*
 * Runs the timer card with Choreographer frames paused. A preset tile starts a one-minute timer
 * and the running row's ring pauses it; stopping the tab's timer on the card shows on the tab; and
 * a running row's TimerTextView keeps a time set on it and is measured again after its text size
 * changes. startOnCard starts the timer and returns each running row's text and stop button. The
 * two TimerTextView tests stop their timers at the end because stored timers outlive a test.
 */
package com.android.BBKClock.flip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.view.timeview.TimerTextView;

import clock.timer.TimerAlarmScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerCardActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A finger down and up on the view, as the card's touch frames need. */
    public static void tap(View v) {
        // Both events share downTime t. The up event comes 50 ms later, and both land at the
        // view's centre.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    @Test
    public void presetTileStartsATimerAndItsRingPausesIt() {
        // This test needs only the card, so the lists are thrown away.
        Activity card = startOnCard(new ArrayList<>(), new ArrayList<>());

        List<TimerInstance> timers = TimerAlarmScheduler.queryTimers(app, null);
        // Exactly one stored timer is expected: running, with a total of 60000 ms from the
        // 1-minute tile.
        assertEquals(1, timers.size());
        assertTrue(timers.get(0).isRunning());
        assertEquals(60000L, timers.get(0).getTotalTime());
        View ring = card.findViewById(R.id.circle);
        assertNotNull(ring);

        // A click on the ring pauses the timer. The remaining time lies strictly between 0 and the
        // full minute, so some time ran before the pause and the timer was not reset.
        ring.performClick();
        AlarmCardActivityTest.settle();
        TimerInstance paused = TimerAlarmScheduler.queryTimers(app, null).get(0);
        assertTrue(paused.isPaused());
        assertTrue(paused.getRemainTime() > 0 && paused.getRemainTime() < 60000L);
    }

    @Test
    public void stoppingTheTabsTimerOnTheCardShowsOnTheTab() {
        ShadowChoreographer.setPaused(true);
        // Timer is opened with clock_index 3, the tab this test drives.
        ActivityController<Timer> tab = Robolectric.buildActivity(Timer.class, new Intent(app, Timer.class).putExtra("clock_index", 3)).setup();
        List<View> increase = new ArrayList<>();
        // With FIND_VIEWS_WITH_CONTENT_DESCRIPTION, findViewsWithText matches a case-insensitive
        // substring of each view's content description, not its shown text.
        tab.get().findViewById(R.id.minute_picker).findViewsWithText((ArrayList<View>) increase, "Increase", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        increase.get(0).performClick();
        tab.get().findViewById(R.id.start_button).performClick();
        // Pausing and stopping the tab leaves it in the background while the card stops the timer.
        tab.pause().stop();

        Activity card = Robolectric.buildActivity(TimerCardActivity.class,
                new Intent().setClassName(app, TimerCardActivity.class.getName())).setup().get();
        AlarmCardActivityTest.settle();
        // The card's action button stops the timer started on the tab. Once restarted, the tab
        // must show its scroll picker again.
        card.findViewById(R.id.action).performClick();
        tab.restart().resume();
        AlarmCardActivityTest.settle();
        assertTrue(tab.get().findViewById(R.id.scroll_picker).isShown());
    }

    /** Starts a one-minute timer from the card's tile and lists each running row's text and stop button. */
    private Activity startOnCard(List<TimerTextView> times, List<View> stops) {
        // Frames follow the clock instead of moving it on by themselves.
        ShadowChoreographer.setPaused(true);
        // The cover display starts the card by its component.
        Activity card = Robolectric.buildActivity(TimerCardActivity.class,
                new Intent().setClassName(app, TimerCardActivity.class.getName())).setup().get();
        AlarmCardActivityTest.settle();
        List<View> tiles = new ArrayList<>();
        // Exactly one view must carry the 1-minute preset's content description. tap sends it real
        // touch events rather than calling performClick.
        card.getWindow().getDecorView().findViewsWithText((ArrayList<View>) tiles, "1 minutes,Button", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, tiles.size());
        tap(tiles.get(0));
        AlarmCardActivityTest.settle();
        // Each running row's text (an earlier test's paused timer may be listed too).
        ViewGroup list = card.findViewById(R.id.timer_card_recyclerview);
        // Only rows whose time view is a TimerTextView are collected, each with the action button
        // of the same row as its stop button.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.time) instanceof TimerTextView) {
                times.add(list.getChildAt(i).findViewById(R.id.time));
                stops.add(list.getChildAt(i).findViewById(R.id.action));
            }
        }
        return card;
    }

    @Test
    public void aTimeSetOnTheRunningCardTextHoldsAndDoesNotEndIt() {
        List<TimerTextView> times = new ArrayList<>();
        List<View> stops = new ArrayList<>();
        startOnCard(times, stops);
        // The frame that was due when the time is set must not count from zero.
        for (TimerTextView time : times) {
            // 30000 ms is set on every running row while frames are paused.
            time.setCurrentTime(30000L);
        }
        // After one second of looper time, each row must still announce 30 seconds left: the set
        // time holds and the timer does not end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Checked after the loop as well, since an empty list would pass the loop without any
        // check.
        assertFalse(times.isEmpty());
        for (TimerTextView time : times) {
            assertEquals("30 seconds left", time.getAnnounceContent());
        }
        // The stored timers would stay for this class's other tests (the database outlives a test).
        for (View stop : stops) {
            stop.performClick();
        }
        AlarmCardActivityTest.settle();
    }

    @Test
    public void aRunningCardTextResizedAfterLayoutIsMeasuredAgain() {
        List<TimerTextView> times = new ArrayList<>();
        List<View> stops = new ArrayList<>();
        startOnCard(times, stops);
        TimerTextView time = times.get(0);
        int width = time.getWidth();
        int height = time.getHeight();
        // Twice the height is well above the card's text size, so the text needs a bigger box.
        time.setTextSize(height * 2f);
        AlarmCardActivityTest.settle();
        // Both width and height must grow after settle, which shows that a new measure and layout
        // ran after the size change.
        assertTrue(time.getWidth() > width);
        assertTrue(time.getHeight() > height);
        for (View stop : stops) {
            stop.performClick();
        }
        AlarmCardActivityTest.settle();
    }
}
