/*
 * Tests the timer tab of the launcher activity: start, pause, resume and reset on the dial;
 * SET_TIMER arriving while the tab is open; and a time set on a running dial. openTimerTab and
 * find are static and package-visible, so the other timer test classes share the same setup and
 * view search. Choreographer frames are paused, so the dial only moves when the test idles the
 * looper, which makes the asserted times follow looper time.
 */
package com.android.BBKClock.timer.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.provider.AlarmClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.Timers.HandleTimersCTS;
import com.android.BBKClock.view.timeview.TimerTimeView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerFragmentTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = openTimerTab();
    }

    /** The launcher as the launcher starts it, switched to the timer tab. */
    static Activity openTimerTab() {
        // Setting the class makes the launcher intent resolve to Timer, as a start from the home
        // screen would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Timer.class);
        Activity activity = Robolectric.buildActivity(Timer.class, launcher).setup().get();
        // The tab is found by its content description or text being exactly "Timer".
        find(activity.getWindow().getDecorView(), "Timer").performClick();
        ShadowLooper.idleMainLooper();
        // Frames follow the clock from here instead of moving it on by themselves.
        ShadowChoreographer.setPaused(true);
        return activity;
    }

    @Test
    public void startCountsDownPauseHoldsResumeGoesOnResetReturnsToTheSetTime() {
        View start = activity.findViewById(R.id.start_button);
        // With no time set, start is disabled; one minute from the picker enables it.
        assertFalse(start.isEnabled());
        find(activity.findViewById(R.id.minute_picker), "Increase").performClick();
        assertTrue(start.isEnabled());
        TimerTimeView timeView = activity.findViewById(R.id.timer_time_view);
        start.performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        long running = timeView.getTime();
        // 60000 ms minus 10 seconds gives 50000; the lower bound allows one second of frame lag.
        assertTrue("running " + running, running > 49000 && running <= 50000);
        start.performClick();
        // The second press pauses, so 20 seconds later the dial still shows the paused time.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        long held = timeView.getTime();
        assertTrue("held " + held, held > 49000 && held <= 50000);
        start.performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        long left = timeView.getTime();
        // The third press resumes, and 5 more seconds bring the dial to 45000.
        assertTrue("left " + left, left > 44000 && left <= 45000);
        activity.findViewById(R.id.reset_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NumberPicker minute = activity.findViewById(R.id.minute_picker);
        // Reset puts the picker back on 1 minute and the shared live data's current time back to
        // 60000 ms.
        assertEquals(1, minute.getValue());
        assertTrue(start.isEnabled());
        assertEquals(60000L, livedata.TimerLiveData.getInstance().getTimerModel().getValue().getCurrentTime());
    }

    @Test
    public void setTimerOnTheOpenTabCountsDownOnTheDial() {
        // As the system hands SET_TIMER's new intent to the open tab: paused under the handler, then resumed.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        Activity set = Robolectric.buildActivity(HandleTimersCTS.class, new Intent(AlarmClock.ACTION_SET_TIMER)
                .putExtra(AlarmClock.EXTRA_LENGTH, 60).putExtra(AlarmClock.EXTRA_MESSAGE, "Pasta")).setup().get();
        // The handler's recorded started activity is the intent that gets forwarded; it reaches
        // the paused tab as a new intent, and the tab is then resumed.
        instrumentation.callActivityOnNewIntent(activity, Shadows.shadowOf(set).getNextStartedActivity());
        instrumentation.callActivityOnResume(activity);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        long left = ((TimerTimeView) activity.findViewById(R.id.timer_time_view)).getTime();
        // A 60-second length after 5 seconds of looper time leaves 55000 ms, with one second of
        // lag allowed.
        assertTrue("left " + left, left > 54000 && left <= 55000);
        assertEquals("Pasta", ((TextView) activity.findViewById(R.id.label_view)).getText().toString());
        // The stored timer would stay for this class's other test (the database outlives a test).
        activity.findViewById(R.id.reset_button).performClick();
    }

    @Test
    public void aTimeSetOnTheRunningDialHoldsAndDoesNotEndIt() {
        find(activity.findViewById(R.id.minute_picker), "Increase").performClick();
        activity.findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TimerTimeView timeView = activity.findViewById(R.id.timer_time_view);
        // The frame that was due when the time is set must not count from zero.
        timeView.setCurrentTime(30000L);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one more second the dial still reads exactly 30000, so the set time holds instead
        // of counting from it or ending the timer.
        assertEquals(30000L, timeView.getTime());
        activity.findViewById(R.id.reset_button).performClick();
    }

    /**
     * Depth-first search for the first view whose content description or TextView text equals the
     * string exactly; returns null when nothing matches.
     */
    static View find(View v, String description) {
        if (description.contentEquals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && description.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
