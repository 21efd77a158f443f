/*
 * Drives a saved alarm through a ringing and checks what follows: the ringing screen and
 * foreground notification, where snooze schedules the next alert and its notification, how dismiss
 * treats repeating, one-time and delete-after-ring alarms, snoozing by turning the phone face
 * down, vibration with a silent ringtone, and a fade-in that survives an audio focus loss. Each
 * test saves an alarm for the current minute with save, makes it fire with ring, and then reads
 * AlarmManager's pending alerts through alert. ring keeps the running service in klaxon and
 * returns the ringing activity, so a test that rings twice destroys the first service before
 * ringing again, and stopKlaxon destroys the last one.
 */
package com.android.BBKClock.alarmclock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.view.activity.AlarmAlertFullScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import app.prefs.ClockPrefs;
import app.util2.PermissionUtils;
import java.util.concurrent.TimeUnit;

/** What happens after the alarm rings: the ringing notification, dismiss, and the snooze rules. */
@RunWith(RobolectricTestRunner.class)
public class AlarmKlaxonTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AlarmKlaxon> klaxon;

    /**
     * Alternates 200 ms of main-looper time with 100 ms of real sleep, 20 times: 4 s of looper
     * time and about 2 s of wall time. This lets both main-thread work and work queued on other
     * threads run before the next check.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
    }

    @After
    public void stopKlaxon() {
        // The next test's ringing screen talks to the klaxon through the process-wide LocalBroadcastManager.
        klaxon.destroy();
    }

    /**
     * Saves an enabled alarm labelled Work for the current hour and minute. daysOfWeek is a day
     * bit mask: 0x7f sets all seven days and 0 makes a one-time alarm. snooze is the snooze length
     * as a string, and snoozeNumber is how many snoozes are already used.
     */
    private Alarm save(int daysOfWeek, String snooze, int snoozeNumber, boolean deleteAfterRing) {
        Calendar next = Calendar.getInstance(); // this minute: it rings now, and its next time is tomorrow
        Alarm alarm = new Alarm();
        alarm.hour = next.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = next.get(Calendar.MINUTE);
        alarm.daysOfWeek = new Alarm.DaysOfWeek(daysOfWeek);
        alarm.enabled = true;
        alarm.label = "Work";
        alarm.snooze = snooze;
        alarm.snoozeNumber = snoozeNumber;
        alarm.deleteAfterRingSwitch = deleteAfterRing;
        // The lookups below all go by alarm.id, so the save is expected to fill it in.
        AlarmHelper.saveNewAlarm(app, alarm, true);
        return alarm;
    }

    /** AlarmManager delivers the alarm at its minute; the receiver starts the klaxon, which shows the locked phone's ringing screen. */
    private Activity ring(Alarm alarm) throws Exception {
        // Sets the stored alarmtime to one second ago before the alert is delivered.
        // alert(alarm.id) must find a scheduled alert here, or the send throws a
        // NullPointerException.
        ContentValues values = new ContentValues();
        values.put("alarmtime", System.currentTimeMillis() - 1000);
        app.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
        alert(alarm.id).operation.send();
        settle();
        // Robolectric records startService calls without running them, so the receiver's service
        // intent is taken from the shadow application and the service is built by hand.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        // Restricted input mode makes the keyguard look locked, which is the case where the klaxon
        // opens the full-screen ringing activity asserted below.
        Shadows.shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        // startCommand(0, 1) passes flags 0 and start id 1. The controller is kept in klaxon so
        // that tests can reach the service and stopKlaxon can destroy it.
        klaxon = Robolectric.buildService(AlarmKlaxon.class, service).create().startCommand(0, 1);
        settle();
        Intent screen = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertFullScreen.class.getName(), screen.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views and buttons
        // are live when the test clicks them.
        return Robolectric.buildActivity(AlarmAlertFullScreen.class, screen).setup().get();
    }

    /** The ALARM_ALERT that AlarmManager holds for this alarm, or null. */
    private ScheduledAlarm alert(int alarmId) {
        // Returns the first scheduled PendingIntent whose saved intent has the alert action and
        // this alarm_id. An alert without the extra reads as -1.
        AlarmManager am = app.getSystemService(AlarmManager.class);
        for (ScheduledAlarm a : Shadows.shadowOf(am).getScheduledAlarms()) {
            Intent intent = Shadows.shadowOf(a.operation).getSavedIntent();
            if ("com.cn.google.AlertClock.ALARM_ALERT".equals(intent.getAction()) && intent.getIntExtra("alarm_id", -1) == alarmId) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void ringsWithNotificationAgainAfterSnoozeAndDismissSchedulesNextRepeat() throws Exception {
        // 0x7f sets all seven day bits, so dismiss moves the alarm to the same minute tomorrow
        // instead of turning it off.
        Alarm alarm = save(0x7f, "5", 0, false); // every day
        Activity screen = ring(alarm);
        assertTrue(((TextView) screen.findViewById(R.id.alarm_alert_remind_name)).getText().toString().contains("Work"));
        // The klaxon's player must report that it is playing while the ringing screen is up.
        assertFalse(AlarmKlaxon.getPlayer().isStopped());
        Notification ringing = Shadows.shadowOf(klaxon.get()).getLastForegroundNotification();
        assertEquals("Work", ringing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        screen.findViewById(R.id.snoozebuttton).performClick();
        settle();
        // Snooze makes the service stop itself. It is destroyed here because the next ring
        // replaces the klaxon field with a new service.
        assertTrue(Shadows.shadowOf(klaxon.get()).isStoppedBySelf());
        klaxon.destroy();
        // With snooze "5", the next alert is at most 5 × 60000 = 300000 ms away.
        assertTrue(alert(alarm.id).triggerAtTime - System.currentTimeMillis() <= 5 * 60000);

        // The snooze is due: it rings again, and dismiss puts it back on tomorrow's minute.
        ring(alarm).findViewById(R.id.closebuttton).performClick();
        settle();
        assertTrue(Shadows.shadowOf(klaxon.get()).isStoppedBySelf());
        // The alarm was saved for the minute it rang in, so the next ring is under 24 hours away
        // but over 23. For example, an alarm saved for 10:15 and dismissed at 10:15:40 has its
        // next alert 23 h 59 min 20 s away.
        long nextIn = alert(alarm.id).triggerAtTime - System.currentTimeMillis();
        assertTrue(nextIn > 23 * 3600000L && nextIn <= 24 * 3600000L);
        Alarm dismissed = AlarmHelper.getAlarm(app, alarm.id);
        assertTrue(dismissed.enabled);
        // Dismiss resets the snooze count that the earlier snooze raised, and leaves the repeating
        // alarm on.
        assertEquals(0, dismissed.snoozeNumber);
    }

    @Test
    public void oneTimeAlarmIsOffAfterDismissOrDeletedWhenAsked() throws Exception {
        // Day mask 0 makes a one-time alarm. With deleteAfterRing false, dismiss only turns it off
        // and removes its alert.
        Alarm alarm = save(0, "5", 0, false);
        ring(alarm).findViewById(R.id.closebuttton).performClick();
        settle();
        assertFalse(AlarmHelper.getAlarm(app, alarm.id).enabled);
        assertNull(alert(alarm.id));
        // Destroyed before the next ring replaces the klaxon field, so only the second service is
        // left for stopKlaxon.
        klaxon.destroy();

        // The same kind of one-time alarm, but with deleteAfterRing true, is removed from the
        // store on dismiss, so getAlarm returns null.
        Alarm once = save(0, "5", 0, true);
        ring(once).findViewById(R.id.closebuttton).performClick();
        settle();
        assertNull(AlarmHelper.getAlarm(app, once.id));
    }

    @Test
    public void snoozeOfOneMinuteWaitsNinetySecondsUntilCancelledAndLastSnoozeDismisses() throws Exception {
        Alarm alarm = save(0, "1", 0, false);
        ring(alarm).findViewById(R.id.snoozebuttton).performClick();
        settle();
        // A snooze of "1" is expected 80 to 90 s out. The upper bound is the ninety seconds in the
        // test's name, and the lower bound leaves a margin below it.
        long snoozeIn = alert(alarm.id).triggerAtTime - System.currentTimeMillis();
        assertTrue(snoozeIn > 80000 && snoozeIn <= 90000);
        // The snooze raises snoozeNumber from 0 to 1.
        assertEquals(1, AlarmHelper.getAlarm(app, alarm.id).snoozeNumber);
        klaxon.destroy();
        // The snooze notification; its tap ends the snooze.
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The snooze notification is posted with the tag alarm_snooze_task and the alarm's id, so
        // getNotification must be given both to find it.
        Notification task = Shadows.shadowOf(nm).getNotification("alarm_snooze_task", alarm.id);
        assertTrue(task.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("Work"));
        // Sending the content intent has the effect of a tap: the notification is gone afterwards
        // and the snooze count is back to 0.
        task.contentIntent.send();
        settle();
        assertNull(Shadows.shadowOf(nm).getNotification("alarm_snooze_task", alarm.id));
        assertEquals(0, AlarmHelper.getAlarm(app, alarm.id).snoozeNumber);

        // Snoozed as often as allowed (5 times), the snooze button dismisses.
        Alarm tired = save(0, "5", 5, false);
        // The count is already at 5, so no further alert is scheduled, and the one-time alarm ends
        // up turned off.
        ring(tired).findViewById(R.id.snoozebuttton).performClick();
        settle();
        assertNull(alert(tired.id));
        assertFalse(AlarmHelper.getAlarm(app, tired.id).enabled);
    }

    @Test
    public void flippingThePhoneFaceDownSnoozes() throws Exception {
        // setRollingClock(app, 1) is the setting under which a flip snoozes. An accelerometer is
        // added to the shadow SensorManager so that the klaxon has a sensor to listen to.
        ClockPrefs.setRollingClock(app, 1);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(sensors).addSensor(accelerometer);
        Alarm alarm = save(0, "5", 0, false);
        ring(alarm);
        // Face up, picked up and turned (x-y motion), then face down.
        float[][] readings = {{0, 0, 9.8f}, {1, 0, 0}, {0, 0, -9.8f}};
        // Events per reading, in order: 20 face up, 2 with sideways motion, 20 face down. Each
        // event goes to every listener registered with the shadow SensorManager.
        int[] counts = {20, 2, 20};
        for (int r = 0; r < readings.length; r++) {
            for (int i = 0; i < counts[r]; i++) {
                // Each event gets its own clone of the values array, so no two events share one
                // array.
                Shadows.shadowOf(sensors).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(readings[r].clone()).build());
            }
        }
        settle();
        assertTrue(Shadows.shadowOf(klaxon.get()).isStoppedBySelf());
        // The flip snoozes like the button does: with snooze "5", the alert lands between 4 and 5
        // minutes out.
        long snoozeIn = alert(alarm.id).triggerAtTime - System.currentTimeMillis();
        assertTrue(snoozeIn > 4 * 60000 && snoozeIn <= 5 * 60000);
    }

    @Test
    public void aSilentRingtoneWithTheDefaultVibrationStillVibrates() throws Exception {
        // Overwrites the alert column straight in the provider with the silent ringtone's value.
        // The reads below show it comes back as that Uri, with vibrateMode 2.
        Alarm alarm = save(0, "5", 0, false);
        ContentValues values = new ContentValues();
        values.put("alert", "vivo.ring.silence");
        app.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
        assertEquals(Uri.parse("vivo.ring.silence"), AlarmHelper.getAlarm(app, alarm.id).alert);
        assertEquals(2, AlarmHelper.getAlarm(app, alarm.id).vibrateMode);
        ring(alarm);
        // Even with a silent ringtone, ringing must turn the vibrator on.
        assertTrue(Shadows.shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void anAlarmInterruptedWhileFadingInReachesFullVolumeAfterTheInterruption() throws Exception {
        Alarm alarm = save(0, "5", 0, false);
        ContentValues values = new ContentValues();
        values.put("alert", "content://media/external/audio/media/7"); // a song of the user's: it fades in over 8 s
        values.put("default_ringtone", 0);
        app.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
        // The storage permission is granted so that the song can be read. The alarm stream volume
        // is set to 5. Every media source reports a 60000 ms duration and no preparation delay, so
        // playback can start at once.
        Shadows.shadowOf(app).grantPermissions(PermissionUtils.storagePermission);
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ring(alarm);
        // Reflection reaches the MediaPlayer inside the player's delegate. A left volume below 1
        // shows that the fade-in is still under way after ring's settle.
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(AlarmKlaxon.getPlayer(), "delegate"), "mediaPlayer");
        assertTrue(Shadows.shadowOf(player).getLeftVolume() < 1f);

        // A short call takes the audio focus mid-fade and gives it back.
        AudioManager.OnAudioFocusChangeListener focus =
                Shadows.shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        // The listener from the last focus request is called directly. The 300 ms sleeps give
        // other threads time to handle the loss and then the gain, one after the other.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Thread.sleep(300);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Thread.sleep(300);
        // Two settles give the rest of the fade time to finish.
        settle();
        settle();
        // After the interruption, the player must be playing again at exactly full volume (delta
        // 0).
        player = ReflectionHelpers.getField(ReflectionHelpers.getField(AlarmKlaxon.getPlayer(), "delegate"), "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(1f, Shadows.shadowOf(player).getLeftVolume(), 0f);
    }
}
