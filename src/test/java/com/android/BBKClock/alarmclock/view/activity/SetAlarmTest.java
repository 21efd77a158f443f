/*
 * Opens SetAlarm with the extras an outside caller would send, taps its Save button and checks the
 * stored row. find locates the button by its English text "Save". After the click the test
 * alternates running the main looper with short sleeps, then queries the provider by hour and
 * minute.
 */
package com.android.BBKClock.alarmclock.view.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Another app (the assistant's alarm skill) opens the editor with intent_tag extras describing an alarm. */
@RunWith(RobolectricTestRunner.class)
public class SetAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void intentTagExtrasSaveTheAlarmTheyDescribe() throws Exception {
        // hour, minutes, daysofweek and message carry the alarm's fields; daysofweek is the repeat
        // bit mask.
        Intent intent = new Intent().setClassName(app, SetAlarm.class.getName())
                .putExtra("intent_tag", "SetAlarmFragment")
                .putExtra("hour", 7).putExtra("minutes", 45).putExtra("daysofweek", 31).putExtra("message", "Gym");
        Activity editor = Robolectric.buildActivity(SetAlarm.class, intent).setup().get();
        // Lets the editor finish its setup work before the button is looked up.
        ShadowLooper.idleMainLooper();
        find(editor.getWindow().getDecorView(), "Save").performClick();
        // Ten rounds of idling plus a 100 ms sleep, about 1 s of wall time, for the save to reach
        // the provider.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100); // the alarm is saved off the main thread
        }

        // Exactly one alarm at 7:45 is expected, so rows at other times do not count.
        List<Alarm> alarms = AlarmHelper.getAlarms(app.getContentResolver(), "hour=? and minutes=?", new String[]{"7", "45"});
        assertEquals(1, alarms.size());
        assertEquals("Gym", alarms.get(0).label);
        // The repeat mask comes back unchanged, 31 as sent.
        assertEquals(31, alarms.get(0).daysOfWeek.getBits());
    }
}
