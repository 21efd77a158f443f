/*
 * Follows an alarm from the cover card into its editor. The intent the tap starts is captured, not
 * launched, and the editor is built from that same intent. Its hour is raised by one with the
 * picker's increase button and saved with the toolbar's right button. The stored alarm must then
 * have the next hour, the same minute, and still be enabled.
 */
package com.android.BBKClock.flip.alarmcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.flip.AlarmCardActivity;
import com.android.BBKClock.flip.AlarmCardActivityTest;
import com.android.BBKClock.flip.TimerCardActivityTest;
import com.torviria.widget.timepicker.VTimePicker;
import com.torviria.widget.toolbar.VToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmCardSetActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void cardOpensTheAlarmInTheEditorWhichSavesTheNewTime() {
        Calendar at = Calendar.getInstance();
        // Two hours ahead so the alarm is upcoming; the hour may wrap past midnight.
        at.add(Calendar.HOUR_OF_DAY, 2);
        Alarm alarm = new Alarm();
        alarm.hour = at.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = at.get(Calendar.MINUTE);
        alarm.enabled = true;
        AlarmHelper.saveNewAlarm(app, alarm, true);
        Activity card = Robolectric.buildActivity(AlarmCardActivity.class,
                new Intent().setClassName(app, AlarmCardActivity.class.getName())).setup().get();
        AlarmCardActivityTest.settle();

        // A tap on the alarm's card opens it in the card's editor.
        TimerCardActivityTest.tap(card.findViewById(R.id.item));
        // Robolectric records the started activity instead of showing it, so the intent is read
        // back here.
        Intent edit = Shadows.shadowOf(card).getNextStartedActivity();
        assertEquals(AlarmCardSetActivity.class.getName(), edit.getComponent().getClassName());
        // Built from the captured intent, so the editor receives exactly the extras the card put
        // in it.
        Activity editor = Robolectric.buildActivity(AlarmCardSetActivity.class, edit).setup().get();
        VTimePicker picker = editor.findViewById(R.id.TimePicker);
        assertEquals(alarm.hour, (int) picker.getCurrentHour());
        ArrayList<View> increase = new ArrayList<>();
        ((View) picker.getHourPicker()).findViewsWithText(increase, "Increase", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        increase.get(0).performClick();
        ((VToolbar) editor.findViewById(R.id.toolbar)).getRightButton().performClick();
        AlarmCardActivityTest.settle();

        // Saving finishes the editor.
        assertTrue(editor.isFinishing());
        Alarm saved = AlarmHelper.getAlarm(app, alarm.id);
        // Modulo 24, so an alarm at hour 23 is expected to wrap to 0.
        assertEquals((alarm.hour + 1) % 24, saved.hour);
        assertEquals(alarm.minutes, saved.minutes);
        assertTrue(saved.enabled);
    }
}
