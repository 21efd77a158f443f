/*
 * Thin accessors over two preference files, mostly "jishiqi", with the copied ringtone uri in
 * "back_up_uri". Every write uses its own editor and apply. Several public names are aliases:
 * backup, getBackedUpRingtone and getRingtoneUri use the timer_ringtone key, getBackupUri uses
 * timer_uri, and isBackupPending, updateBackupState and clear use the notification-cleared flag.
 * Grouped values such as the picked duration and the saved timer are written or removed in one
 * edit.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.timer.bean.TimerTimePickBean;

import app.util2.AlarmUtils;

/**
 * Timer preferences: the timer ringtone, the ringtone uri whose copy is kept for a locked storage
 * (the "back_up_uri" file, beside the alarm's), whether the user cleared the timer notification,
 * and in the "jishiqi" file the last picked duration, the one-timer state of old versions and the
 * overseas migration flag.
 */
public class RingtoneBackup {
    /**
     * Names of the two preference files used here.
     */
    private static final String TIMER_PREFS = "jishiqi";
    private static final String BACK_UP_URI = "back_up_uri";
    private static final String TIMER_RINGTONE = "timer_ringtone";
    private static final String TIMER_URI = "timer_uri";
    private static final String NOTIFICATION_CLEARED = "timer_notification_cleared";
    private static final String TIMER_MIGRATED = "timer_migrated";

    /**
     * Every accessor opens its file by name through this method.
     */
    private static SharedPreferences getPrefs(Context context, String name) {
        return AlarmUtils.getInstance(context).getPreferences(name, Activity.MODE_PRIVATE);
    }

    /**
     * The chosen timer ringtone uri, or an empty string when none was chosen yet.
     */
    public static String getTimerRingtone(Context context) {
        return getPrefs(context, TIMER_PREFS).getString(TIMER_RINGTONE, "");
    }

    public static void setTimerRingtone(Context context, Uri uri) {
        // String.valueOf turns a null uri into the text "null", which is stored as is.
        getPrefs(context, TIMER_PREFS).edit().putString(TIMER_RINGTONE, String.valueOf(uri)).apply();
    }

    /**
     * Saves the ringtone picked for the timer.
     */
    public static void backup(Context context, Uri uri) {
        // Alias: writes the same key as setTimerRingtone.
        setTimerRingtone(context, uri);
    }

    /**
     * Alias of getTimerRingtone.
     */
    public static String getBackedUpRingtone(Context context) {
        return getTimerRingtone(context);
    }

    /**
     * Alias of getTimerRingtone.
     */
    public static String getRingtoneUri(Context context) {
        return getTimerRingtone(context);
    }

    /**
     * The uri of the timer ringtone copied into the app's timer folder; empty when unset.
     */
    public static String getTimerUri(Context context) {
        // Read from "back_up_uri", not from the timer file.
        return getPrefs(context, BACK_UP_URI).getString(TIMER_URI, "");
    }

    public static void setTimerUri(Context context, String value) {
        getPrefs(context, BACK_UP_URI).edit().putString(TIMER_URI, value).apply();
    }

    /**
     * Alias of getTimerUri.
     */
    public static String getBackupUri(Context context) {
        return getTimerUri(context);
    }

    /**
     * True after the user cleared the timer notification; a new timer notification sets it back.
     */
    public static boolean isBackupPending(Context context) {
        return getPrefs(context, TIMER_PREFS).getBoolean(NOTIFICATION_CLEARED, false);
    }

    /**
     * Writes the flag that isBackupPending reads.
     */
    public static void updateBackupState(Context context, boolean cleared) {
        getPrefs(context, TIMER_PREFS).edit().putBoolean(NOTIFICATION_CLEARED, cleared).apply();
    }

    /**
     * Alias of updateBackupState.
     */
    public static void clear(Context context, boolean cleared) {
        updateBackupState(context, cleared);
    }

    /**
     * The last duration picked, stored under pre_h, pre_m and pre_s; 0:00:00 when none.
     */
    public static TimerTimePickBean getTimerTimePick(Context context) {
        SharedPreferences preferences = getPrefs(context, TIMER_PREFS);
        return new TimerTimePickBean(preferences.getInt("pre_h", 0), preferences.getInt("pre_m", 0),
                preferences.getInt("pre_s", 0));
    }

    public static void setTimerTimePick(Context context, int hour, int minute, int second) {
        // All three parts go in one apply, so a later read never mixes an old hour with a new
        // minute.
        getPrefs(context, TIMER_PREFS).edit().putInt("pre_h", hour).putInt("pre_m", minute)
                .putInt("pre_s", second).apply();
    }

    public static boolean isTimerMigrated(Context context) {
        // Returns false until setTimerMigrated(true) is called.
        return getPrefs(context, TIMER_PREFS).getBoolean(TIMER_MIGRATED, false);
    }

    public static void setTimerMigrated(Context context, boolean migrated) {
        getPrefs(context, TIMER_PREFS).edit().putBoolean(TIMER_MIGRATED, migrated).apply();
    }

    /**
     * The single timer kept in preferences before the instance table existed; status 0 when none.
     */
    public static TimerInstance getSavedTimerInstance(Context context) {
        SharedPreferences preferences = getPrefs(context, TIMER_PREFS);
        // Each missing key falls back to its default, so nothing stored gives zero times, an empty
        // label and status 0.
        return new TimerInstance(preferences.getLong("total_time", 0L),
                preferences.getLong("remain_time", 0L), preferences.getString("label", ""),
                preferences.getInt("status", 0), preferences.getLong("last_start_time", 0L),
                preferences.getLong("last_start_time_utc", 0L));
    }

    public static void clearSavedTimerInstance(Context context) {
        // Removes only the six fields of the old timer; the picked duration and the flags stay.
        getPrefs(context, TIMER_PREFS).edit().remove("total_time").remove("remain_time").remove("label")
                .remove("status").remove("last_start_time").remove("last_start_time_utc").apply();
    }
}
