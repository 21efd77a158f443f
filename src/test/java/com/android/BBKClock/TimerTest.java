/*
 * Resolves the launcher intent for the app's package, starts the activity it names, and checks the
 * main screen. The checks cover the bottom navigation, the alarm tab fragment, a non-empty alarm
 * list, registration in the application's activity map, and three dynamic shortcuts. Every tab
 * must show its label, and clicking the World clock item must replace the fragment with the world
 * clock one.
 */
package com.android.BBKClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.alarmclock.view.fragment.ClockFragment;
import com.android.BBKClock.worldclock.view.WorldTimeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    @Test
    public void launcherStartsOnTheAlarmsTabAndSwitchesTabs() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) fails if no activity handles the launcher intent, and the next assertion pins the
        // handler to Timer.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(Timer.class.getName(), info.activityInfo.name);

        // setup runs create, start and resume, so the fragment and the alarm list are attached
        // before the lookups.
        Timer timer = Robolectric.buildActivity(Timer.class, launcher).setup().get();
        assertNotNull(timer.findViewById(R.id.bottom_nav));
        assertTrue(timer.getSupportFragmentManager().findFragmentByTag("ClockFragment") instanceof ClockFragment);
        RecyclerView list = timer.findViewById(R.id.alarm_list);
        // The list must have at least one item on a first start, although this test saves no
        // alarm.
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTrue(TimerApplication.getInstance().getActivities().containsKey("Timer"));
        // The launcher's shortcuts are published from the first start.
        assertEquals(3, timer.getSystemService(ShortcutManager.class).getDynamicShortcuts().size());

        // Every tab shows its label, not only the selected one.
        for (String tab : new String[]{"Alarm", "World clock", "Stopwatch", "Timer"}) {
            ArrayList<View> labels = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches displayed text, so a tab that showed its label only
            // when selected would fail here.
            timer.findViewById(R.id.bottom_nav).findViewsWithText(labels, tab, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(tab, !labels.isEmpty());
        }
        ArrayList<View> items = new ArrayList<>();
        // The item is found by content description, so the click goes to the navigation item
        // itself rather than to its label view.
        timer.findViewById(R.id.bottom_nav).findViewsWithText(items, "World clock", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        items.get(0).performClick();
        // The fragment switch is posted to the main looper, so it must be idled before the
        // fragment lookup can see the new tag.
        ShadowLooper.idleMainLooper();
        assertTrue(timer.getSupportFragmentManager().findFragmentByTag("WorldTimeFragment") instanceof WorldTimeFragment);
    }
}
