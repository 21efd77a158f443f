/*
 * Exercises the alarms tab of the launcher activity Timer against the real alarm provider and
 * Robolectric's AlarmManager. Tests add alarms through the editor or store them directly with
 * `stored`, which also records the alarm's id in `newId`. They then lay out the list so its rows
 * bind, find a row by its text, and tap, long-press or toggle it. Outcomes are checked through
 * AlarmHelper queries and through `alertsScheduled`, which counts the alert broadcasts for
 * `newId`. Most steps end in `settle` because saves and toggles finish later, off the immediate
 * click.
 */
package com.android.BBKClock.alarmclock.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.view.activity.SetAlarm;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClockFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A MAIN/LAUNCHER intent limited to this package, built through setup() so the activity is
     * created, started and resumed before the test touches its views.
     */
    private Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        return Robolectric.buildActivity(Timer.class, launcher).setup().get();
    }

    /**
     * Id of the alarm under test; it stays -1 until a test assigns it, and the -2 default in
     * alertsScheduled keeps intents without an alarm_id extra from matching even then.
     */
    private int newId = -1;

    /** Alert broadcasts that AlarmManager holds for the alarm this test adds. */
    int alertsScheduled(AlarmManager am) {
        int n = 0;
        for (ScheduledAlarm a : Shadows.shadowOf(am).getScheduledAlarms()) {
            Intent i = Shadows.shadowOf(a.operation).getSavedIntent();
            if ("com.cn.google.AlertClock.ALARM_ALERT".equals(i.getAction()) && i.getIntExtra("alarm_id", -2) == newId) {
                n++;
            }
        }
        return n;
    }

    /** Lets the row's delayed toggle and the background save run. */
    private static void settle() {
        // Ten rounds, each of 300 ms of fake looper time and 100 ms of real sleep.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
    }

    @Test
    public void addSaveAndSwitchSchedulesTheAlarm() {
        Activity timer = launch();
        int before = AlarmHelper.getAlarms(app.getContentResolver(), null).size();
        timer.findViewById(R.id.alarm_add_button).performClick();
        // The add button only records a start request for SetAlarm; the editor is built from that
        // intent on the next lines.
        Intent editor = Shadows.shadowOf(timer).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), editor.getComponent().getClassName());

        Activity setAlarm = Robolectric.buildActivity(SetAlarm.class, editor).setup().get();
        View save = setAlarm.findViewById(R.id.action_bar);
        assertNotNull(save);
        ((com.vivo.common.BbkTitleView) save).getRightButton().performClick();
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // Polls for up to 30 rounds of about 100 ms until the provider's count moves, because the
        // save lands in the background.
        for (int i = 0; i < 30 && AlarmHelper.getAlarms(app.getContentResolver(), null).size() == before; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
        settle();

        assertEquals(before + 1, AlarmHelper.getAlarms(app.getContentResolver(), null).size());
        // The highest id is taken as the alarm just added.
        for (com.android.BBKClock.alarmclock.Alarm a : AlarmHelper.getAlarms(app.getContentResolver(), null)) {
            newId = Math.max(newId, a.id);
        }
        assertEquals(1, alertsScheduled(am));
        View list = list(timer);

        // The new alarm's switch (its row shows its time) cancels and restores the AlarmManager entry.
        Alarm added = AlarmHelper.getAlarm(app, newId);
        // Converts the 24-hour hour to the 12-hour form the row shows: 0 → 12, 12 → 12, 13 → 1, so
        // hour 13 with minute 5 looks for "1:05".
        android.widget.Checkable sw = row(list, ((added.hour + 11) % 12 + 1) + String.format(":%02d", added.minutes)).findViewById(R.id.SubCheckBox);
        assertTrue(sw.isChecked());
        ((View) sw).performClick();
        settle();
        assertEquals(0, alertsScheduled(am));
        ((View) sw).performClick();
        settle();
        assertEquals(1, alertsScheduled(am));

        // Long press starts edit mode with the row checked; delete removes it from the provider.
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list;
        // Climbs from the switch to the direct child of the RecyclerView, which is the row's item
        // view.
        View row = (View) ((View) sw).getParent();
        while (row.getParent() != rv) {
            row = (View) row.getParent();
        }
        View frame = row.findViewById(R.id.clock_select_touch_frame);
        long t = SystemClock.uptimeMillis();
        // A long press: down, then one second of fake time so the long-press timeout passes, then
        // up at the same point.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, frame.getHeight() / 2, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, frame.getHeight() / 2, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, timer.findViewById(R.id.alarm_edit_bar).getVisibility());
        timer.findViewById(R.id.alarm_delete_button).performClick();
        settle();
        // Deleting returns the count to its starting value and leaves no alert for the deleted id.
        assertEquals(before, AlarmHelper.getAlarms(app.getContentResolver(), null).size());
        assertEquals(0, alertsScheduled(am));
    }

    /** An alarm stored before the launcher starts, ringing every day at the given time. */
    private Alarm stored(int hour, int minute, int days, String label) {
        // days is a bit mask of the days of the week (0x7f sets all seven). calculateAlertTime
        // fills in alarmTime before the save, so callers can read the next ring from the returned
        // alarm.
        Alarm alarm = new Alarm();
        alarm.hour = hour;
        alarm.minutes = minute;
        alarm.daysOfWeek = new Alarm.DaysOfWeek(days);
        alarm.enabled = true;
        alarm.label = label;
        AlarmHelper.calculateAlertTime(app, alarm);
        AlarmHelper.saveNewAlarm(app, alarm, false);
        newId = alarm.id;
        return alarm;
    }

    /** The list laid out, so its rows are bound. */
    private static View list(Activity timer) {
        View list = timer.findViewById(R.id.alarm_list);
        // Zero measure specs are UNSPECIFIED; the fixed 320 × 2000 layout then gives the
        // RecyclerView room to bind its rows.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** The row of the list whose texts hold the text (a short label shares its line with the repeat). */
    private static View row(View list, String text) {
        // Only the direct children, the bound rows, are checked; returns null when no row holds
        // the text.
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            View row = ((android.view.ViewGroup) list).getChildAt(i);
            if (hasText(row, text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Depth-first search that matches any TextView whose text contains the given string as a
     * substring.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A finger down and up on the view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the same downTime, and 50 ms of looper time between them keeps the
        // gesture a tap. The 300 ms idle afterwards lets the click and any delayed handling run.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void withNoAlarmsTheTabShowsTheEmptyView() {
        // Emptying the provider before launch means the tab first loads with no rows.
        app.getContentResolver().delete(Alarm.AlarmColumns.CONTENT_URI, null, null);
        Activity timer = launch();
        settle();
        assertEquals(View.VISIBLE, timer.findViewById(R.id.alarm_empty_view).getVisibility());
        assertEquals(View.GONE, timer.findViewById(R.id.alarm_list).getVisibility());
    }

    @Test
    public void tappingARowEditsTheAlarm() {
        // 0x7f makes the alarm repeat every day; the label is what row() looks for.
        stored(7, 30, 0x7f, "Edit me");
        Activity timer = launch();
        settle();
        tap(row(list(timer), "Edit me").findViewById(R.id.clock_select_touch_frame));
        Intent editor = Shadows.shadowOf(timer).getNextStartedActivity();
        assertNotNull(editor);
        Activity setAlarm = Robolectric.buildActivity(SetAlarm.class, editor).setup().get();
        android.widget.NumberPicker minute = setAlarm.findViewById(R.id.bbk_minute);
        // The picker's increment button is found by the framework id "increment"; one click moves
        // 30 to 31.
        minute.findViewById(android.content.res.Resources.getSystem().getIdentifier("increment", "id", "android")).performClick();
        ((com.vivo.common.BbkTitleView) setAlarm.findViewById(R.id.action_bar)).getRightButton().performClick();
        settle();

        assertEquals(31, AlarmHelper.getAlarm(app, newId).minutes);
        android.widget.TextView time = row(list(timer), "Edit me").findViewById(R.id.original_time);
        // The row's text is the failure message, and the prefix check allows the row to append
        // more after the time.
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("7:31"));
    }

    @Test
    public void skipOnceMovesTheNextRingToTheFollowingDay() {
        java.util.Calendar at = java.util.Calendar.getInstance();
        // Two hours ahead puts the next ring far enough out that skipping it moves the alarm by
        // exactly one day.
        at.add(java.util.Calendar.HOUR_OF_DAY, 2);
        Alarm alarm = stored(at.get(java.util.Calendar.HOUR_OF_DAY), at.get(java.util.Calendar.MINUTE), 0x7f, "Daily");
        long next = alarm.alarmTime;
        Activity timer = launch();
        settle();
        // A tap on a repeating alarm's switch offers to skip its next ring (or to close it).
        tap(row(list(timer), "Daily").findViewById(R.id.SubCheckBox));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.widget.ListView choices = ((com.torviria.widget.dialog.VDialog) dialog).getListView();
        // Item 0 of the dialog's list is taken as the skip choice.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        settle();

        Alarm skipped = AlarmHelper.getAlarm(app, newId);
        assertTrue(skipped.enabled);
        // Adding one DAY_OF_YEAR to the previous next ring keeps its wall-clock time, and that is
        // the time the skipped alarm must now hold.
        java.util.Calendar following = java.util.Calendar.getInstance();
        following.setTimeInMillis(next);
        following.add(java.util.Calendar.DAY_OF_YEAR, 1);
        assertEquals(following.getTimeInMillis(), skipped.alarmTime);
        // Skipping keeps the alarm enabled, with exactly one alert still held for it.
        assertEquals(1, alertsScheduled(app.getSystemService(AlarmManager.class)));
    }
}
