/*
 * Drives the alarm editor from the tab's add button through its pages, then checks what the
 * background save stores and schedules. `openEditor` builds the launcher and the SetAlarm activity
 * it asks for. `turn`, `tapRow` and `click` operate the picker wheels, the editor rows and the
 * dialogs or pages they open. `saved` waits for the provider to grow and returns the newest alarm,
 * and `alerts` and `next` give the trigger times actually held and the ones expected. One test
 * sets the media-consent preference back at its end, because that consent outlives a single test
 * and the other tests expect to see the dialog.
 */
package com.android.BBKClock.alarmclock.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.MediaStoreStandIn;
import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.settings.SettingsActivityTest;
import com.vivo.common.BbkTitleView;

import app.prefs.AlarmPrefs;
import app.util2.PermissionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The alarm editor opened by the alarms tab's add button: time picker, repeat page, label dialog, save. */
@RunWith(RobolectricTestRunner.class)
public class SetAlarmFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Ten rounds of 300 ms of fake looper time and 100 ms of real sleep, so background saves and
     * delayed UI work both get to finish.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
    }

    /** Launcher, add button, the editor it starts. */
    private Activity openEditor(Activity[] timer) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        timer[0] = Robolectric.buildActivity(Timer.class, launcher).setup().get();
        timer[0].findViewById(R.id.alarm_add_button).performClick();
        Intent editor = Shadows.shadowOf(timer[0]).getNextStartedActivity();
        return Robolectric.buildActivity(SetAlarm.class, editor).setup().get();
    }

    /** Turns a wheel of the time picker with its up arrow until it shows the text. */
    private static void turn(Activity editor, int pickerId, String text) {
        NumberPicker picker = editor.findViewById(R.id.time_picker).findViewById(pickerId);
        View up = picker.findViewById(Resources.getSystem().getIdentifier("increment", "id", "android"));
        View down = picker.findViewById(Resources.getSystem().getIdentifier("decrement", "id", "android"));
        // getDisplayedValues is indexed from the picker's minimum, hence value − minValue. The
        // loop stops after 60 clicks even if the text never appears.
        for (int i = 0; i < 60 && !text.equals(picker.getDisplayedValues()[picker.getValue() - picker.getMinValue()]); i++) {
            // A wheel that stops at its end (AM/PM) turns back.
            (picker.getValue() < picker.getMaxValue() || picker.getWrapSelectorWheel() ? up : down).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** A tap on an editor row; the editor drops taps that come within 300 ms of the last one. */
    private static void tapRow(Activity editor, int position) {
        // Sleeping 350 ms of real time clears the editor's 300 ms window with some margin.
        try { Thread.sleep(350); } catch (InterruptedException ignored) { }
        ListView list = editor.findViewById(android.R.id.list);
        // Position doubles as the item id; the row view must already be a laid-out child of the
        // list.
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    private static View withText(View v, String text) {
        return withText(v, text, false);
    }

    /** With prefix, a text that begins with it counts too (a list row puts its repeat text after the label when both fit). */
    private static View withText(View v, String text, boolean prefix) {
        // Without prefix only an exact match counts; with it, the text must be followed by a
        // space, so "Work" matches "Work Mon…" but not "Workday".
        if (v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || prefix && ((TextView) v).getText().toString().startsWith(text + " "))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text, prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on the text: the clickable view that holds it gets the click. */
    private static void click(View root, String text) {
        // Climbs from the matching text to its nearest clickable ancestor; a missing text leaves v
        // null and the loop throws.
        View v = withText(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void save(Activity editor) {
        ((BbkTitleView) editor.findViewById(R.id.action_bar)).getRightButton().performClick();
    }

    /** The newest alarm once the editor's background save has stored it. */
    private Alarm saved(int before) {
        // Waits up to 30 rounds of about 100 ms for the count to change, settles, then returns the
        // alarm with the highest id (null if there are none).
        for (int i = 0; i < 30 && AlarmHelper.getAlarms(app.getContentResolver(), null).size() == before; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
        settle();
        Alarm newest = null;
        for (Alarm a : AlarmHelper.getAlarms(app.getContentResolver(), null)) {
            newest = newest == null || a.id > newest.id ? a : newest;
        }
        return newest;
    }

    /** Trigger times of the alert broadcasts AlarmManager holds for an alarm. */
    private List<Long> alerts(int alarmId) {
        List<Long> at = new ArrayList<>();
        for (ScheduledAlarm a : Shadows.shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent i = Shadows.shadowOf(a.operation).getSavedIntent();
            // The -2 default keeps intents that have no alarm_id extra out of the result.
            if ("com.cn.google.AlertClock.ALARM_ALERT".equals(i.getAction()) && i.getIntExtra("alarm_id", -2) == alarmId) {
                at.add(a.getTriggerAtMs());
            }
        }
        return at;
    }

    /** The first time at hour:minute after now on a day that passes the test (Monday..Friday or any). */
    private static long next(int hour, int minute, boolean weekdaysOnly) {
        // Starts from today at hour:minute with zero seconds and steps forward one day at a time;
        // for example, asking for 7:30 on weekdays on a Saturday at 08:00 skips Saturday (already
        // past) and Sunday and returns Monday 7:30.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // && binds tighter than ||, so the weekend check applies only when weekdaysOnly is true.
        while (c.getTimeInMillis() <= System.currentTimeMillis() || weekdaysOnly
                && (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    @Test
    public void timeRepeatAndLabelFromTheEditorAreSavedScheduledAndListed() {
        Activity[] timer = new Activity[1];
        Activity editor = openEditor(timer);
        int before = AlarmHelper.getAlarms(app.getContentResolver(), null).size();
        turn(editor, R.id.bbk_hour, "7");
        // The AM/PM wheel is turned again after the minute wheel, so the time shown at save is
        // 7:30 AM whatever the earlier turns changed.
        turn(editor, R.id.bbk_ampm, "AM");
        turn(editor, R.id.bbk_minute, "30");
        turn(editor, R.id.bbk_ampm, "AM");

        // Repeat page: custom days start as Monday to Friday; back keeps them.
        tapRow(editor, 0);
        RecyclerView repeat = editor.findViewById(R.id.repeat_list);
        assertNotNull(repeat);
        repeat.measure(0, 0);
        // The repeat page's list is laid out so its rows exist before click() searches them.
        repeat.layout(0, 0, 320, 2000);
        click(repeat, app.getString(R.string.weekdays_custom));
        editor.onBackPressed();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // Label dialog.
        tapRow(editor, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.vivo_edit_text)).setText("Work");
        // The dialog's OK button is found by its string, then clicked through its clickable
        // ancestor.
        click(form, app.getString(R.string.ok));

        save(editor);
        Alarm alarm = saved(before);
        assertEquals(before + 1, AlarmHelper.getAlarms(app.getContentResolver(), null).size());
        assertEquals("Work", alarm.label);
        assertEquals(7, alarm.hour);
        assertEquals(30, alarm.minutes);
        // 31 sets the five lowest bits, the mask that the custom Monday-to-Friday default is saved
        // as.
        assertEquals(31, alarm.daysOfWeek.getBits());
        assertTrue(alarm.enabled);
        List<Long> alerts = alerts(alarm.id);
        assertEquals(1, alerts.size());
        // The only alert held must be the next weekday 7:30 after now.
        assertEquals(next(7, 30, true), (long) alerts.get(0));
        View list = timer[0].findViewById(R.id.alarm_list);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        // The prefix form is needed because the list row may put the repeat text after the label.
        assertNotNull(withText(list, "Work", true));
    }

    @Test
    public void savingWithNoRepeatGivesAOneTimeAlarm() {
        Activity[] timer = new Activity[1];
        Activity editor = openEditor(timer);
        int before = AlarmHelper.getAlarms(app.getContentResolver(), null).size();
        turn(editor, R.id.bbk_hour, "6");
        turn(editor, R.id.bbk_ampm, "AM");
        turn(editor, R.id.bbk_minute, "00");
        turn(editor, R.id.bbk_ampm, "AM");
        // The label dialog confirmed untouched gives the default label.
        tapRow(editor, 2);
        // OK is confirmed on an untouched field, so the saved label is the default one.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok));
        save(editor);

        Alarm alarm = saved(before);
        assertEquals(app.getString(R.string.default_label), alarm.label);
        assertEquals(6, alarm.hour);
        assertEquals(0, alarm.minutes);
        assertFalse(alarm.isRepeating());
        assertTrue(alarm.enabled);
        // With no repeat days, the alarm's time is the next 6:00 on any day, and the single held
        // alert matches it exactly.
        assertEquals(next(6, 0, false), alarm.alarmTime);
        List<Long> alerts = alerts(alarm.id);
        assertEquals(1, alerts.size());
        assertEquals(alarm.alarmTime, (long) alerts.get(0));
    }

    @Test
    public void alertPageRingtoneAndVibrationModeAreKeptOnTheSavedAlarm() {
        MediaStoreStandIn.install();
        Activity[] timer = new Activity[1];
        Activity editor = openEditor(timer);
        int before = AlarmHelper.getAlarms(app.getContentResolver(), null).size();

        // Alert row: the page asks once for media access, then lists the phone's alarm sounds.
        tapRow(editor, 1);
        // The first visit to the alert page shows a consent dialog; agreeing lets the page list
        // the alarm sounds.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_agree));
        RecyclerView rows = editor.findViewById(R.id.set_remind_way_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 2000);
        // The sound is picked by its listed title at index 1, and the save below must store
        // alarm(1) for it.
        click(rows, MediaStoreStandIn.ALARMS[1]);

        // Vibration row: the first mode is no vibration (mode 0).
        click(rows, app.getString(R.string.remind_way_vibration));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The vibration page is a fragment found by its class's simple name as tag; its root view
        // is the ListView of modes.
        ListView modes = (ListView) ((FragmentActivity) editor).getSupportFragmentManager()
                .findFragmentByTag(SetVibrateModeFragment.class.getSimpleName()).getView();
        modes.performItemClick(modes.getChildAt(0), 0, 0);
        // The first back leaves the vibration page and the second leaves the alert page, back to
        // the editor before saving.
        editor.onBackPressed();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        editor.onBackPressed();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        save(editor);
        Alarm alarm = saved(before);
        assertEquals(MediaStoreStandIn.alarm(1), alarm.alert);
        assertEquals(0, alarm.vibrateMode);
    }

    @Test
    public void customSongPickedFromTheAlertPageIsShownThereAndSaved() {
        MediaStoreStandIn.install();
        // Storage permission is granted up front so picking a song from the device doesn't stop
        // for a permission request.
        Shadows.shadowOf((Application) app).grantPermissions(PermissionUtils.storagePermission);
        Activity[] timer = new Activity[1];
        Activity editor = openEditor(timer);
        int before = AlarmHelper.getAlarms(app.getContentResolver(), null).size();
        tapRow(editor, 1);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_agree));
        View root = editor.getWindow().getDecorView();
        // Opens the ringtone entry and picks the song by its title, using the view search and
        // touch helpers of SettingsActivityTest.
        SettingsActivityTest.tap(SettingsActivityTest.find(root, "Ringtone"));
        SettingsActivityTest.tap(SettingsActivityTest.find(root, "Ocean Drive"));
        editor.onBackPressed();
        settle();
        // After returning, the alert page must show the picked song's title.
        assertNotNull(SettingsActivityTest.find(editor.findViewById(R.id.set_remind_way_recycler_view), "Ocean Drive"));
        editor.onBackPressed();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        save(editor);
        assertEquals(MediaStoreStandIn.song(1), saved(before).alert);
        // The consent outlives the test in a singleton; the other tests expect the first-run dialog.
        AlarmPrefs.setAgreeAccessMedia(app, false);
    }

    @Test
    public void snoozeIntervalChosenInTheEditorIsSavedWithTheAlarm() {
        Activity[] timer = new Activity[1];
        Activity editor = openEditor(timer);
        int before = AlarmHelper.getAlarms(app.getContentResolver(), null).size();
        // Both clicks lead to the snooze interval dialog, whose third item (index 2) is chosen.
        editor.findViewById(R.id.bottom_button).performClick();
        editor.findViewById(R.id.repeat_header).performClick();
        AlertDialog intervals = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(intervals).clickOnItem(2);
        ShadowLooper.idleMainLooper();

        save(editor);
        // The saved snooze must equal the third entry of the values array that lies behind the
        // dialog's items.
        assertEquals(app.getResources().getStringArray(R.array.bbk_alarm_skip_vaGcation_values)[2], saved(before).snooze);
    }
}
