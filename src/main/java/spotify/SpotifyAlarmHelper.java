/*
 * Schedules or cancels one shared warm-up broadcast to AlarmReceiver. An alarm whose
 * defaultRingtone is -1 and that has an alert gets the warm-up set five minutes before alarmTime;
 * any other alarm cancels it. The warm-up method only logs the uri it receives.
 */
package spotify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.receiver.AlarmReceiver;

import app.util2.LogUtils;

/**
 * Alarms ringing with a Spotify track (ring type -1) get a warm-up broadcast five minutes ahead, so
 * the track can be made ready before the alarm rings. The Spotify app itself is not part of this
 * build: the warm-up only records the request (stand-in for the streaming app's preparation).
 */
public final class SpotifyAlarmHelper {
    private static final String TAG = "SpotifyAlarmHelper";
    private static final String ACTION_WARMUP = "vivo.intent.action.SPOTIFY_ALARM_WARMUP";
    /**
     * Example: an alarm at 07:00 gets its warm-up at 06:55. If that moment has already passed,
     * AlarmManager fires the warm-up at once.
     */
    private static final long WARMUP_AHEAD_MILLIS = 5 * 60 * 1000L;

    private SpotifyAlarmHelper() {
    }

    public static void handleAlarm(Context context, Alarm alarm) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(ACTION_WARMUP);
        if (alarm != null && alarm.defaultRingtone == -1 && alarm.alert != null) {
            intent.putExtra("warmup_spotify_uri", alarm.alert.toString());
            // Request code 0 and the same action make every warm-up the same PendingIntent.
            // FLAG_UPDATE_CURRENT swaps in the new uri, and set replaces any earlier warm-up.
            PendingIntent warmup = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.alarmTime - WARMUP_AHEAD_MILLIS, warmup);
        } else {
            // Extras take no part in PendingIntent matching, so this intent without the uri still
            // finds the scheduled one. FLAG_NO_CREATE returns null when none exists, and then
            // nothing is cancelled.
            PendingIntent warmup = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (warmup != null) {
                alarmManager.cancel(warmup);
            }
        }
    }

    public static void warmupSpotify(Context context, String uri) {
        LogUtils.logDebug(TAG, "warmupSpotify = uri:" + uri + " (the streaming app is not present)");
    }
}
