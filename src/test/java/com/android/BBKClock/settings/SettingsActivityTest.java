/*
 * Runs the settings screen end to end by finding views by their shown text and tapping them with
 * touch events. Settings is opened from the main activity's menu so that the intent is the one the
 * app builds. The tests cover the ring duration ending the next alarm with a snooze, the holiday
 * list, the picker intent other apps send, the custom ringtone pages with music and search, and
 * the timer sound reaching the timer's klaxon. MediaStoreStandIn.install() runs before any
 * ringtone page so the lists hold its known entries. Several steps poll with short sleeps because
 * the code under test works on other threads.
 */
package com.android.BBKClock.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.MediaStoreStandIn;
import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.service.AlarmKlaxon;
import com.android.BBKClock.timer.receiver.TimerReceiver;
import com.android.BBKClock.timer.service.TimerKlaxon;
import com.torviria.widget.search.VSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;


import java.time.LocalDate;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.holiday.FestivalUtils;
import app.prefs.AlarmPrefs;
import app.prefs.ClockPrefs;
import app.util2.PermissionUtils;

/** The settings screen as the launcher's menu opens it, and the ringtone picker other apps call. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The shown view with this text under root, or null. */
    public static View find(View root, String text) {
        // Depth first, parent before children, returning the first match. Only shown TextViews
        // whose whole text equals the given string count, so hidden rows and partial matches are
        // skipped.
        if (root.isShown() && root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Hidden groups are still walked, but a TextView inside one fails isShown, so nothing
            // under it matches.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger tap on the view's centre, as a person taps it. */
    public static void tap(View v) {
        int[] at = new int[2];
        // Window coordinates, because the events go to the root view, which routes them down by
        // position as a real touch is routed.
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // On the fake clock the down and up are 50 ms apart, short enough for a tap.
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The 500 ms after the up lets click handlers, dialogs and page changes finish before the
        // caller looks for the next view.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Settings as the launcher's menu opens it. */
    public static SettingsActivity openFromMenu() {
        // Built the way the launcher starts it, so toSettings sends the same intent the menu
        // would.
        Timer timer = Robolectric.buildActivity(Timer.class).setup().get();
        timer.toSettings();
        Intent next = shadowOf(timer).getNextStartedActivity();
        // Fails early if the menu starts some other activity.
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return settings;
    }

    /** Settings, Alarm ringtone, Custom ringtone, with the storage permission and the media consent given. */
    private static SettingsActivity openCustomRingtonePage() {
        MediaStoreStandIn.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.storagePermission);
        SettingsActivity settings = openFromMenu();
        View root = settings.getWindow().getDecorView();
        // Consent is stored before the rows are tapped, so the custom page finds it already given
        // when it opens.
        AlarmPrefs.setAgreeAccessMedia(settings, true);
        tap(find(root, "Alarm ringtone"));
        tap(find(root, "Custom ringtone"));
        return settings;
    }

    /** How far ahead the alarm alert is scheduled, or -1 when none is set for 4 to 5 minutes ahead. */
    private static long snoozedFor(AlarmManager am) {
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // The 4 to 5 minute window picks out a 5-minute snooze set just before this check and
            // leaves out alerts due at other times.
            long in = a.triggerAtTime - System.currentTimeMillis();
            if ("com.cn.google.AlertClock.ALARM_ALERT".equals(shadowOf(a.operation).getSavedIntent().getAction())
                    && in > 4 * 60000 && in <= 5 * 60000) {
                return in;
            }
        }
        return -1;
    }

    @Test
    public void menuOpensSettingsAndTheRingDurationChosenEndsTheNextAlarmsRinging() throws Exception {
        SettingsActivity settings = openFromMenu();
        View root = settings.getWindow().getDecorView();
        assertNotNull(find(root, "Alarm ringtone"));
        // The title bar, titled, is above the list.
        int[] title = new int[2], row = new int[2];
        find(root, "Settings").getLocationOnScreen(title);
        find(root, "Alarm ringtone").getLocationOnScreen(row);
        assertTrue(title[1] < row[1]);

        // The row whose dialog offers the ring durations.
        tap(find(root, "Ring duration"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(find(dialog.getWindow().getDecorView(), "1 minute"));
        assertEquals(1, ClockPrefs.getAlarmRingDuration(settings));

        // The next alarm saved rings when it is due...
        Application app = RuntimeEnvironment.getApplication();
        Calendar next = Calendar.getInstance();
        // Two minutes ahead, so saving schedules the alarm for later.
        next.add(Calendar.MINUTE, 2);
        Alarm alarm = new Alarm();
        alarm.hour = next.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = next.get(Calendar.MINUTE);
        alarm.enabled = true;
        AlarmHelper.saveNewAlarm(app, alarm, true);
        ContentValues due = new ContentValues();
        // The stored alarm time is moved a second into the past, so the alarm counts as due when
        // its alert fires below.
        due.put("alarmtime", System.currentTimeMillis() - 1000);
        app.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id), due, null, null);
        AlarmManager am = app.getSystemService(AlarmManager.class);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if ("com.cn.google.AlertClock.ALARM_ALERT".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                // Fires each scheduled alert now instead of waiting for its time.
                a.operation.send();
            }
        }
        Intent klaxon = null;
        for (int i = 0; i < 30 && klaxon == null; i++) { // the receiver works off the main thread
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            klaxon = shadowOf(app).getNextStartedService();
        }
        assertEquals(AlarmKlaxon.class.getName(), klaxon.getComponent().getClassName());
        // The started service is only recorded, so the klaxon is created and given its start
        // command by hand.
        Robolectric.buildService(AlarmKlaxon.class, klaxon).create().startCommand(0, 1);

        // ...and stops after the chosen minute, snoozed for its own 5 minutes.
        ShadowLooper.idleMainLooper(55, TimeUnit.SECONDS);
        // After 55 s of a one-minute ring, no snooze is scheduled yet.
        assertEquals(-1, snoozedFor(am));
        // 10 s more passes the minute; the sleep gives any worker thread real time, and the last
        // idle runs what it posted.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A positive result means a snooze alert lies 4 to 5 minutes ahead.
        assertTrue(snoozedFor(am) > 0);
    }

    @Test
    public void withoutConsentOrServerHolidaysShowTheAppsOwnDays() {
        SettingsActivity settings = openFromMenu();
        RecyclerView list = settings.findViewById(R.id.list);
        // Scrolling by a full list height brings the Holidays row on screen, which find needs
        // because it matches only shown views.
        list.scrollBy(0, list.getHeight());
        ShadowLooper.idleMainLooper();
        tap(find(settings.getWindow().getDecorView(), "Holidays"));
        // Labour Day of the app's holiday.xml: listed, and among the days off that workday alarms skip.
        assertNotNull(find(settings.getWindow().getDecorView(), "May 1\u2013May 5"));
        // The year shown on the page, so the check holds whichever year the list opens on.
        int year = Integer.parseInt(String.valueOf(((TextView) settings.findViewById(R.id.tv_year)).getText()));
        // Days off are kept as "year.dayOfYear" strings; the fifth month's first day is day 121 in
        // a common year and 122 in a leap year.
        assertTrue(FestivalUtils.getInstance(settings).getFestivalInfo().holiday.contains(year + "." + LocalDate.of(year, 5, 1).getDayOfYear()));
    }

    @Test
    public void ringtonePickerForOtherAppsSetsTheChosenAlarmRingtone() {
        MediaStoreStandIn.install();
        Intent pick = new Intent("com.vivo.BBKClock.RINGTONEPICKER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolved through the package manager, so the manifest must map this action to
        // SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(pick, 0).activityInfo.name);
        SettingsActivity picker = Robolectric.buildActivity(SettingsActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The page is titled with what it sets.
        assertNotNull(find(picker.getWindow().getDecorView(), "Alarm ringtone"));

        // Taps the second alarm sound in the list; index 1 is used on both sides of the check.
        tap(find(picker.getWindow().getDecorView(), MediaStoreStandIn.ALARMS[1]));
        // The default ringtone is read only after back, so the check covers the choice being in
        // effect once the picker closes.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(MediaStoreStandIn.alarm(1),
                RingtoneManager.getActualDefaultRingtoneUri(picker, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void customRingtonePageListsThePhonesMusicAndThePickedSongBecomesTheAlarmRingtone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = openCustomRingtonePage();
        View root = settings.getWindow().getDecorView();

        // The Music tab lists the songs of the phone's music folder; a tap on one sets it (off the main thread).
        tap(find(root, "Ocean Drive"));
        // Polls for about 3 s of real time because the ringtone is set off the main thread.
        for (int i = 0; i < 30 && !MediaStoreStandIn.song(1).equals(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM)); i++) {
            Thread.sleep(100);
        }
        assertEquals(MediaStoreStandIn.song(1), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        // The Alarm ringtone page checks the song, back on it and opened again from Settings (its row names the song).
        settings.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The matched TextView is cast to Checkable, so the song's title view itself carries the
        // checked state.
        assertTrue(((Checkable) find(root, "Ocean Drive")).isChecked());
        // A second back returns to Settings, and the loop waits until the row there names the
        // song.
        settings.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 30 && find(root, "Ocean Drive") == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // Opened again, the page must mark the song from the stored ringtone, not from the state
        // of the earlier page.
        tap(find(root, "Alarm ringtone"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((Checkable) find(root, "Ocean Drive")).isChecked());
    }

    @Test
    public void backDuringACustomRingtoneSearchLeavesTheSearchAndKeepsThePage() {
        SettingsActivity settings = openCustomRingtonePage();
        View root = settings.getWindow().getDecorView();
        VSearchView search = root.findViewById(R.id.vigour_search_view);
        tap(search); // a tap on the field starts the search
        search.getSearchEdit().setText("rain");
        // Lets the results for the typed query appear before back is pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settings.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The page's whole music list again: neither the results for "rain" nor the page before.
        assertNotNull(find(root, "Ocean Drive"));
    }

    @Test
    public void timerRingtonePageListsTheNotificationSoundsAndTheTimerRingsWithThePickedOne() throws Exception {
        MediaStoreStandIn.install();
        SettingsActivity settings = openFromMenu();
        RecyclerView list = settings.findViewById(R.id.list);
        // Three full-height scrolls bring the timer's ringtone row into view.
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, list.getHeight());
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Consent is stored after the activity is built and before the ringtone page is opened.
        AlarmPrefs.setAgreeAccessMedia(settings, true);
        tap(find(settings.getWindow().getDecorView(), "Ringtone and vibration"));
        tap(find(settings.getWindow().getDecorView(), MediaStoreStandIn.NOTIFICATIONS[1]));
        settings.onBackPressed();
        // The timer's row names the picked sound (read on a worker thread).
        View row = null;
        for (int i = 0; i < 30 && row == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            row = find(settings.getWindow().getDecorView(), MediaStoreStandIn.NOTIFICATIONS[1]);
        }
        assertNotNull(row);

        // A timer ends: its klaxon plays the picked sound.
        Application app = RuntimeEnvironment.getApplication();
        // A copy-on-write list, because the player's thread adds to it while the test thread reads
        // it.
        java.util.List<String> played = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Records every data source given to a MediaPlayer and reports each as a 1000 ms clip with
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // dataSource is read by reflection; the cast to Object makes String.valueOf take its
            // null-safe overload.
            played.add(String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource")));
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Called directly with a timer id and label, the way the timer's ring broadcast would
        // reach the receiver.
        new TimerReceiver().onReceive(app, new Intent("com.cn.google.jishi.JISHI_ACTION").setPackage(app.getPackageName())
                .putExtra("timers_id", 1).putExtra("timers_label", "Tea"));
        Intent klaxon = shadowOf(app).getNextStartedService();
        // As with the alarm klaxon, the recorded service intent is started by hand.
        Robolectric.buildService(TimerKlaxon.class, klaxon).create().startCommand(0, 1);
        for (int i = 0; i < 30 && played.isEmpty(); i++) { // the player works on its own thread
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // contains is used because the player may be given other sources too; on failure the whole
        // list is printed.
        assertTrue(played.toString(), played.contains(MediaStoreStandIn.notification(1).toString()));
    }
}
