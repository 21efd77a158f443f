package com.android.BBKClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.alarmclock.view.fragment.ClockFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    @Test
    public void launcherStartsOnTheAlarmsTab() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(Timer.class.getName(), info.activityInfo.name);

        Timer timer = Robolectric.buildActivity(Timer.class, launcher).setup().get();
        assertNotNull(timer.findViewById(R.id.bottom_nav));
        assertTrue(timer.getSupportFragmentManager().findFragmentByTag("ClockFragment") instanceof ClockFragment);
        RecyclerView list = timer.findViewById(R.id.alarm_list);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTrue(TimerApplication.getInstance().getActivities().containsKey("Timer"));
    }
}
