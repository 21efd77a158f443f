/*
 * Two groups of stopwatch values share one file. The running data, four keys, is written and
 * cleared together and read back by getStopwatch. The lap list is one Gson JSON string under
 * count_list, written by saveData and read back by loadStopwatch. Each group has its own reset, so
 * clearing one leaves the other, and the notification flag is touched only by its own pair of
 * methods.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.util2.AlarmUtils;
import app.util2.LogUtils;

import stopwatch.LapRecord;
import stopwatch.Stopwatch;

/**
 * The stopwatch's stored state, all in the "stopwatch" file: the running data (status, time
 * counted so far and the two start anchors), the saved lap list as JSON, and the flag set when
 * the user removes the stopwatch notification.
 */
public class SdkInitializer {
    private static final String STOPWATCH = "stopwatch";
    private static final String STATUS = "status";
    private static final String REMAIN_TIME = "remain_time";
    private static final String LAST_START_TIME = "last_start_time";
    private static final String LAST_START_TIME_UTC = "last_start_time_utc";
    private static final String COUNT_LIST = "count_list";
    private static final String NOTIFICATION_DELETED = "notification_deleted";

    /**
     * Every method reads or writes through this single file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return AlarmUtils.getInstance(context).getPreferences(STOPWATCH, Activity.MODE_PRIVATE);
    }

    /**
     * Opens the file ahead of the page's first read, so the values are loaded by then.
     */
    public static void init(Context context) {
        // SharedPreferences loads a file in the background the first time it is opened, so opening
        // it early means later reads do not wait.
        getPreferences(context);
    }

    /**
     * The running data only; the lap list stays empty. Nothing stored gives a reset stopwatch.
     */
    public static Stopwatch getStopwatch(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Any missing key takes its default, so a first run gives status STATUS_NONE and zero
        // times.
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.setStatus(preferences.getInt(STATUS, Stopwatch.STATUS_NONE));
        stopwatch.setRemainTime(preferences.getLong(REMAIN_TIME, 0L));
        stopwatch.setLastStartTime(preferences.getLong(LAST_START_TIME, 0L));
        stopwatch.setLastStartTimeUtc(preferences.getLong(LAST_START_TIME_UTC, 0L));
        return stopwatch;
    }

    public static void saveStopwatch(Context context, Stopwatch stopwatch) {
        // The four running values go in one apply so they are saved together.
        getPreferences(context).edit()
                .putInt(STATUS, stopwatch.getStatus())
                .putLong(REMAIN_TIME, stopwatch.getRemainTime())
                .putLong(LAST_START_TIME, stopwatch.getLastStartTime())
                .putLong(LAST_START_TIME_UTC, stopwatch.getLastStartTimeUtc())
                .apply();
    }

    public static int getStopwatchState(Context context) {
        // Reads only the status, without building a Stopwatch.
        return getPreferences(context).getInt(STATUS, Stopwatch.STATUS_NONE);
    }

    public static void clearStopwatchData(Context context) {
        // The lap list and the notification flag are not touched.
        getPreferences(context).edit()
                .remove(STATUS)
                .remove(REMAIN_TIME)
                .remove(LAST_START_TIME)
                .remove(LAST_START_TIME_UTC)
                .apply();
    }

    /**
     * A stopwatch holding only the saved lap list, newest lap first.
     */
    public static Stopwatch loadStopwatch(Context context) {
        Stopwatch stopwatch = new Stopwatch();
        // A null string means no list was ever saved, and the stopwatch keeps the lap list its
        // constructor gives.
        String json = getPreferences(context).getString(COUNT_LIST, null);
        if (json != null) {
            // The anonymous TypeToken keeps the element type, so Gson builds LapRecord objects
            // instead of maps.
            ArrayList<LapRecord> countList = new Gson().fromJson(json,
                    new TypeToken<ArrayList<LapRecord>>() { }.getType());
            stopwatch.setCountList(countList);
        }
        return stopwatch;
    }

    public static void saveData(Context context, Stopwatch stopwatch) {
        // The whole list is written each time, replacing the saved one.
        getPreferences(context).edit().putString(COUNT_LIST, new Gson().toJson(stopwatch.getCountList())).apply();
    }

    public static void resetStopwatchCache(Context context) {
        // Removes only the lap list; the running data stays.
        getPreferences(context).edit().remove(COUNT_LIST).apply();
    }

    /**
     * Set when the user removes the stopwatch notification, cleared when a new one is built.
     */
    public static void setFlag(Context context, boolean deleted) {
        // Writes the flag that isStopwatchLocked reads.
        getPreferences(context).edit().putBoolean(NOTIFICATION_DELETED, deleted).apply();
    }

    public static boolean isStopwatchLocked(Context context) {
        // Returns false when the flag was never written.
        return getPreferences(context).getBoolean(NOTIFICATION_DELETED, false);
    }

    /**
     * Older overseas versions kept their stopwatch in another form, which is not read here: after
     * that upgrade the stopwatch starts from reset.
     */
    public static void migrateOverseasData(Context context) {
        LogUtils.logInfo("SdkInitializer", "migrateOverseasData");
        // Both resets run, so the running data and the laps are gone while the notification flag
        // is kept.
        clearStopwatchData(context);
        resetStopwatchCache(context);
    }
}
