/*
 * Opens the alarm card activity with one enabled alarm saved, then checks that it shows a single
 * page whose switch reflects the stored alarm and changes it. settle() is shared with the other
 * card tests in this package and in alarmcard. They call it after every step that loads or saves
 * in the background.
 */
package com.android.BBKClock.flip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Checkable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.view.TextTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlarmCardActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Lets the card's background loads and saves run and their results reach the main thread. */
    public static void settle() {
        // Ten rounds, each idling the looper by 300 ms and then sleeping 100 ms. The sleep gives
        // worker threads real time, and the idle runs what they posted back, moving the fake clock
        // on by 3 s in all.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
    }

    @Test
    public void cardListsTheEnabledAlarmAndItsSwitchTurnsItOff() {
        Calendar at = Calendar.getInstance();
        // Two hours ahead so the alarm is upcoming whatever time the test runs; Calendar wraps the
        // hour past midnight.
        at.add(Calendar.HOUR_OF_DAY, 2);
        Alarm alarm = new Alarm();
        alarm.hour = at.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = at.get(Calendar.MINUTE);
        alarm.enabled = true;
        AlarmHelper.saveNewAlarm(app, alarm, true);

        // The cover display starts the card by its component.
        Activity card = Robolectric.buildActivity(AlarmCardActivity.class,
                new Intent().setClassName(app, AlarmCardActivity.class.getName())).setup().get();
        settle();
        ViewPager2 pager = card.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // One page for the single alarm saved above.
        assertEquals(1, pager.getAdapter().getItemCount());
        // ViewPager2's first child is its internal RecyclerView, and that view's first child is
        // the page on screen.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.getChildAt(0);
        TextTime time = page.findViewById(R.id.time);
        Checkable sw = page.findViewById(R.id.alarm_switch);
        assertTrue(sw.isChecked());

        ((View) sw).performClick();
        settle();
        // Read from the store, not from the view, so the click must have been saved by the time
        // settle returns.
        assertFalse(AlarmHelper.getAlarm(app, alarm.id).enabled);
        // With its only alarm turned off, the card is expected to show its close layout.
        assertEquals(View.VISIBLE, card.findViewById(R.id.close_layout).getVisibility());
    }
}
