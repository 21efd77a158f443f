package com.android.BBKClock.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.android.BBKClock.R;

import com.android.BBKClock.Timer;
import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.settings.SettingsActivity;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.view.timeview.TimerTimeView;
import com.android.BBKClock.worldclock.WorldTimeConverterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.prefs.CityPersistence;
import clock.timer.TimerAlarmScheduler;

@RunWith(RobolectricTestRunner.class)
public class TimerDeepLinkActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the link as another app would (resolved by the manifest) and returns what it starts next. */
    private Intent open(String query) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("clock://com.android.BBKClock?" + query));
        // The resolveActivity lookup goes through the manifest's intent filters, so the link is
        // resolved the same way another app would resolve it.
        ResolveInfo info = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(TimerDeepLinkActivity.class.getName(), info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(TimerDeepLinkActivity.class, link.setClassName(app, info.activityInfo.name)).setup().get();
        // The activity must finish itself during setup; it only routes the link on.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachLinkOpensItsScreen() {
        // Each tab's position in this array is the clock_index it must open: 0 for the clock, 1
        // for world time, 2 for the stopwatch and 3 for the timer.
        String[] tabs = {"tab_clock", "tab_world_time", "tab_stopwatch", "tab_timer"};
        for (int index = 0; index < tabs.length; index++) {
            Intent next = open("function=" + tabs[index]);
            assertEquals(Timer.class.getName(), next.getComponent().getClassName());
            assertEquals(index, next.getIntExtra("clock_index", -1));
        }
        assertEquals(SetAlarm.class.getName(), open("function=set_alarm").getComponent().getClassName());
        Intent settings = open("function=settings");
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("SettingsFragment", settings.getStringExtra("DIALOG_ACTIVITY_SOURCE_TAG"));
        assertEquals("SetRingtoneFragment", open("function=set_ringtone&title=Alarm").getStringExtra("DIALOG_ACTIVITY_SOURCE_TAG"));
        // The converter needs two chosen cities; with fewer the world clock tab opens instead.
        assertEquals(1, open("function=world_time_converter").getIntExtra("clock_index", -1));
        // Storing two city ids satisfies the converter's two-city rule, so the same link now opens
        // WorldTimeConverterActivity.
        CityPersistence.saveCityIds(app, "1,2");
        assertEquals(WorldTimeConverterActivity.class.getName(), open("function=world_time_converter").getComponent().getClassName());
    }

    @Test
    public void setTimerWithSkipUiStartsTheTimerWithoutTheUi() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With skip_ui nothing is started, yet one running timer is stored with 90 s as 90000 ms,
        // and an alarm is scheduled for it.
        assertNull(open("function=set_timer&type=Start&time=90&label=Tea&skip_ui=1"));
        List<TimerInstance> timers = TimerAlarmScheduler.loadTimers(app, null);
        assertEquals(1, timers.size());
        assertTrue(timers.get(0).isRunning());
        assertEquals(90000L, timers.get(0).totalTime);
        assertEquals("Tea", timers.get(0).label);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
    }

    @Test
    public void setTimerOpensTheTimerTabCountingDownTheLinksTimeAndLabel() {
        Intent next = open("function=set_timer&type=Start&time=120&label=Soup");
        // Frames follow the clock instead of moving it on by themselves.
        ShadowChoreographer.setPaused(true);
        Activity tab = Robolectric.buildActivity(Timer.class, next).setup().get();
        // Three seconds of fake time pass, so the 120000 ms timer should show about 117000 ms; the
        // check allows up to 1 s below that.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        long left = ((TimerTimeView) tab.findViewById(R.id.timer_time_view)).getTime();
        assertTrue("left " + left, left > 116000 && left <= 117000);
        assertEquals("Soup", ((TextView) tab.findViewById(R.id.label_view)).getText().toString());
    }
}
