/*
 * Checks that a second timer started through SET_TIMER with EXTRA_SKIP_UI runs alongside the timer
 * shown on the dial, with its own alarm, and that the dial keeps counting its own timer when the
 * second timer's alarm fires. The looper clock only moves when the test idles it, so remaining
 * times can be asserted exactly. The shared tab setup and find helper come from TimerFragmentTest.
 */
package com.android.BBKClock.timer.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.Timers.HandleTimersCTS;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.timer.view.activity.SetTimer;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.VivoEditTextView;
import com.android.BBKClock.view.VivoSubTitleView;
import com.android.BBKClock.view.timeview.TimerTimeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import clock.timer.TimerAlarmScheduler;

@RunWith(RobolectricTestRunner.class)
public class TimerFragmentSecondTimerTest {
    private Activity activity;

    @Before
    public void openTimerTab() {
        activity = TimerFragmentTest.openTimerTab();
    }

    @Test
    public void aSecondTimerRunsBesideTheOneOnTheDial() throws Exception {
        // One press sets 1 minute, and the dial timer starts counting from 60000 ms.
        find(activity.findViewById(R.id.minute_picker), "Increase").performClick();
        activity.findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // SET_TIMER for 120 seconds, with the UI skipped, adds a second timer without going
        // through the dial.
        Robolectric.buildActivity(HandleTimersCTS.class, new Intent(AlarmClock.ACTION_SET_TIMER)
                .putExtra(AlarmClock.EXTRA_LENGTH, 120).putExtra(AlarmClock.EXTRA_SKIP_UI, true)).setup();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        List<TimerInstance> timers = TimerAlarmScheduler.queryTimers(activity, null);
        assertEquals(2, timers.size());
        assertTrue(timers.get(0).isRunning() && timers.get(1).isRunning());
        // Exact values from the looper clock: the dial timer has run 1 + 10 seconds, so 60000 −
        // 11000 = 49000; the second has run 10 seconds, so 120000 − 10000 = 110000.
        assertEquals(49000L, timers.get(0).computeRemainTime(false));
        assertEquals(110000L, timers.get(1).computeRemainTime(false));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Each running timer schedules its own alarm with AlarmManager.
        assertEquals(2, Shadows.shadowOf(alarms).getScheduledAlarms().size());
        long dial = ((TimerTimeView) activity.findViewById(R.id.timer_time_view)).getTime();
        // The dial shows the first timer, 49000 ms, with up to one second of frame lag allowed.
        assertTrue("dial " + dial, dial > 48000 && dial <= 49000);

        // The second timer's alarm goes off: the dial goes on with its own.
        Collections.max(Shadows.shadowOf(alarms).getScheduledAlarms(), Comparator.comparingLong(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs)).operation.send();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dial = ((TimerTimeView) activity.findViewById(R.id.timer_time_view)).getTime();
        // One more second has passed, so the dial reads 48000 at most: it stayed on its own timer
        // instead of resetting or switching.
        assertTrue("dial " + dial, dial > 47000 && dial <= 48000);
    }

    private static View find(View v, String description) {
        return TimerFragmentTest.find(v, description);
    }
}
