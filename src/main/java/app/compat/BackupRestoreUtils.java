/*
 * Builds and applies the snapshot one section at a time, and each section has a backup helper and
 * a restore helper that use the same key constant. A restore adds only what this phone lacks.
 * Alarms and timers are looked up by query before each insert, and cities are merged into the
 * stored id list. Alarms are rescheduled last, after all inserts. The item count of the latest
 * build is kept in a static field that callers read after buildBackupData. The snapshot text
 * passes through saveBackupData and getBackupData, and the easy_share file holds separate string
 * values by key.
 */
package app.compat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.timer.database.TimerProvider;

import app.clock.city.CityUtils;
import app.prefs.AlarmPrefs;
import app.prefs.CityPersistence;
import app.prefs.ClockPrefs;
import app.util2.AlarmUtils;
import app.util2.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The clock's data as one JSON snapshot, shared by phone-to-phone transfer (BackupRestoreDataChunk)
 * and the cloud backup (BackupRestoreHandler): alarms, added world cities, timers and, for a
 * transfer, the clock settings. The snapshot text is kept in AlarmPrefs' backup store between the
 * steps of a backup or restore.
 */
public class BackupRestoreUtils {
    private static final String TAG = "BackupRestoreUtils";

    /**
     * Restore reads these same keys, so renaming one makes every snapshot written before the
     * rename lose that section on restore.
     */
    private static final String KEY_SETTINGS = "alarm_setting_data";
    private static final String KEY_ALARMS = "alarm_data";
    private static final String KEY_CITIES = "world_city_data";
    private static final String KEY_TIMERS = "timer_data";
    private static final String KEY_PRESET_TIMERS = "preset_timer_data";

    /**
     * Name of the preferences file that getEasyShareValue and saveEasyShareValue share.
     */
    private static final String EASY_SHARE = "easy_share";

    /**
     * Number of alarms, cities and timers in the snapshot last built by buildBackupData.
     */
    private static int backupItemCount;

    /**
     * Builds the snapshot. Settings go in only when withSettings is set (transfer to a new phone);
     * a section that cannot be read is left out rather than failing the whole backup.
     */
    public static JSONObject buildBackupData(Context context, boolean withSettings) {
        JSONObject allData = new JSONObject();
        // Counts list entries only; the settings object adds nothing, so a build with or without
        // settings gives the same count for the same data.
        int count = 0;
        // A JSONException ends the whole block at that point: sections put earlier stay in the
        // snapshot, later ones are missing, and count covers only the earlier ones.
        try {
            if (withSettings) {
                allData.put(KEY_SETTINGS, backupSettings(context));
            }
            JSONArray alarms = backupAlarms(context);
            allData.put(KEY_ALARMS, alarms);
            count += alarms.length();
            // The stored ids form one comma-separated string, which is split into one array
            // element per city.
            JSONArray cities = new JSONArray(CityUtils.splitToList(CityPersistence.getCityIds(context)));
            allData.put(KEY_CITIES, cities);
            count += cities.length();
            // Running timer instances and preset timers are two tables with two keys; each call
            // reads its table with that table's column list.
            JSONArray timers = backupTimers(context, TimerProvider.INSTANCE_URI, TimerProvider.INSTANCE_COLUMNS);
            allData.put(KEY_TIMERS, timers);
            count += timers.length();
            JSONArray presets = backupTimers(context, TimerProvider.TIMERS_URI, TimerProvider.TIMER_COLUMNS);
            allData.put(KEY_PRESET_TIMERS, presets);
            count += presets.length();
        } catch (JSONException e) {
            LogUtils.logErrorTagged(TAG, "buildBackupData = e:" + e);
        }
        // Example: 3 alarms, 2 cities, 1 timer and no presets give a count of 6, and that count
        // replaces the one from any earlier build.
        backupItemCount = count;
        LogUtils.logDebug(TAG, "buildBackupData count:" + count);
        return allData;
    }

    /**
     * Returns 0 before the first build in this process, and after that the count of the latest
     * build.
     */
    public static int getBackupItemCount() {
        return backupItemCount;
    }

    /**
     * Replaces any stored text, so only one snapshot is held at a time.
     */
    public static void saveBackupData(Context context, String data) {
        AlarmPrefs.setBackupAlarms(context, data);
    }

    /**
     * @return the stored snapshot text, "" when none
     */
    public static String getBackupData(Context context) {
        return AlarmPrefs.getBackupAlarms(context);
    }

    /**
     * Applies a snapshot: settings, then alarms, cities and timers that this phone does not hold
     * yet are added, and the alarms are scheduled again.
     */
    public static void restoreBackupData(Context context, JSONObject data) {
        // A null snapshot changes nothing, and the alarms are not rescheduled either.
        if (data == null) {
            return;
        }
        // optJSONObject and optJSONArray return null when a key is absent or holds the wrong type.
        // Each helper treats null as nothing to restore, so a cloud snapshot without settings
        // skips that step.
        restoreSettings(context, data.optJSONObject(KEY_SETTINGS));
        restoreAlarms(context, data.optJSONArray(KEY_ALARMS));
        restoreCities(context, data.optJSONArray(KEY_CITIES));
        restoreTimers(context, data.optJSONArray(KEY_TIMERS), TimerProvider.INSTANCE_URI, TimerProvider.INSTANCE_COLUMNS);
        restoreTimers(context, data.optJSONArray(KEY_PRESET_TIMERS), TimerProvider.TIMERS_URI, TimerProvider.TIMER_COLUMNS);
        // Runs after the inserts so that restored alarms are scheduled too, not only the ones
        // already present.
        AlarmHelper.rescheduleAllAlarms(context);
    }

    /**
     * Returns "" for a key that was never saved.
     */
    public static String getEasyShareValue(Context context, String key) {
        return AlarmUtils.getInstance(context).getPreferences(EASY_SHARE, Activity.MODE_PRIVATE).getString(key, "");
    }

    /**
     * apply makes the value readable at once and writes it to disk in the background.
     */
    public static void saveEasyShareValue(Context context, String key, String value) {
        AlarmUtils.getInstance(context).getPreferences(EASY_SHARE, Activity.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * These key names must match the ones restoreSettings checks, or a setting is written but
     * never read back.
     */
    private static JSONObject backupSettings(Context context) throws JSONException {
        JSONObject settings = new JSONObject();
        settings.put("week_start", ClockPrefs.getWeekStart(context));
        settings.put("ring_duration", ClockPrefs.getAlarmRingDuration(context));
        settings.put("alarm_crescendo", ClockPrefs.getAlarmCrescendoDuration(context));
        settings.put("timer_crescendo", ClockPrefs.getTimerCrescendoDuration(context));
        settings.put("timer_vibrate_mode", ClockPrefs.getTimerVibrateMode(context));
        settings.put("home_city_id", ClockPrefs.getHomeCityId(context));
        settings.put("advance_notice", ClockPrefs.getAdvanceNoticeTimePosition(context));
        settings.put("shutdown_alarm", ClockPrefs.isShutdownAlarmSwitch(context));
        settings.put("repeat_single_close", ClockPrefs.isRepeatAlarmSingleCloseSwitch(context));
        return settings;
    }

    private static void restoreSettings(Context context, JSONObject settings) {
        if (settings == null) {
            return;
        }
        // Each setting is applied only when its key is present, so a snapshot missing one key
        // keeps this phone's current value for it.
        if (settings.has("week_start")) {
            // optInt yields 0 when the stored value is not a number.
            ClockPrefs.setWeekStart(context, settings.optInt("week_start"));
        }
        if (settings.has("ring_duration")) {
            ClockPrefs.setAlarmRingDuration(context, settings.optInt("ring_duration"));
        }
        if (settings.has("alarm_crescendo")) {
            ClockPrefs.setAlarmCrescendoDuration(context, settings.optInt("alarm_crescendo"));
        }
        if (settings.has("timer_crescendo")) {
            ClockPrefs.setTimerCrescendoDuration(context, settings.optInt("timer_crescendo"));
        }
        if (settings.has("timer_vibrate_mode")) {
            ClockPrefs.setTimerVibrateMode(context, settings.optInt("timer_vibrate_mode"));
        }
        if (settings.has("home_city_id")) {
            ClockPrefs.setHomeCityId(context, settings.optInt("home_city_id"));
        }
        if (settings.has("advance_notice")) {
            ClockPrefs.setAdvanceNoticeTimePosition(context, settings.optInt("advance_notice"));
        }
        if (settings.has("shutdown_alarm")) {
            ClockPrefs.setShutdownAlarmSwitch(context, settings.optBoolean("shutdown_alarm"));
        }
        if (settings.has("repeat_single_close")) {
            ClockPrefs.setRepeatAlarmSingleCloseSwitch(context, settings.optBoolean("repeat_single_close"));
        }
    }

    private static JSONArray backupAlarms(Context context) {
        JSONArray alarms = new JSONArray();
        for (Alarm alarm : AlarmHelper.getAlarms(context.getContentResolver(), null)) {
            // The try is per alarm: an alarm whose JSON cannot be built is logged and left out,
            // and the loop goes on.
            try {
                alarms.put(alarm.toJSONObject());
            } catch (JSONException e) {
                LogUtils.logErrorTagged(TAG, "backupAlarms = e:" + e);
            }
        }
        return alarms;
    }

    /**
     * An alarm with the same hour, minutes, days, enabled state and label as a stored one is skipped.
     */
    private static void restoreAlarms(Context context, JSONArray alarms) {
        if (alarms == null) {
            return;
        }
        for (int i = 0; i < alarms.length(); i++) {
            // An entry that is not a JSON object gives null and is skipped.
            JSONObject item = alarms.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // The Alarm constructor, the query and the insert all sit in one try, so a bad entry
            // only loses that alarm.
            try {
                Alarm alarm = new Alarm(item);
                // IFNULL makes a null label and an empty label match. Example: 7:30 with a days
                // bit mask of 31, enabled, label "Work" gives args ["7","30","31","1","Work"].
                String where = "hour=? AND minutes=? AND daysofweek=? AND enabled=? AND IFNULL(message,'')=?";
                String[] args = {String.valueOf(alarm.hour), String.valueOf(alarm.minutes),
                        String.valueOf(alarm.daysOfWeek.getBits()), alarm.enabled ? "1" : "0", alarm.label == null ? "" : alarm.label};
                // A match skips the insert. This also drops a second copy inside the same
                // snapshot, because the first copy is already in the table by then.
                if (!AlarmHelper.getAlarms(context.getContentResolver(), where, args).isEmpty()) {
                    continue;
                }
                context.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, AlarmHelper.alarmToContentValues(alarm));
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "restoreAlarms = e:" + e);
            }
        }
    }

    private static void restoreCities(Context context, JSONArray cities) {
        // A missing or empty city array leaves the stored list untouched.
        if (cities == null || cities.length() == 0) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        // Joins the ids with commas, e.g. ["101","202"] becomes "101,202"; optString turns a
        // number element into its text.
        for (int i = 0; i < cities.length(); i++) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(cities.optString(i));
        }
        // The stored ids go in first and the restored ids second, and the merged string replaces
        // the stored list.
        CityPersistence.saveCityIds(context, CityUtils.mergeCityIds(CityPersistence.getCityIds(context), ids.toString()));
    }

    /**
     * Rows of one timer table, each as an object keyed by column name; the _id is left out.
     */
    private static JSONArray backupTimers(Context context, android.net.Uri uri, String[] columns) {
        JSONArray timers = new JSONArray();
        // try-with-resources closes the cursor on every path. A null cursor skips the loop and
        // gives an empty array.
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                // Starts at 1 because column 0 is skipped, so every column list passed in must put
                // the id column first.
                for (int i = 1; i < columns.length; i++) {
                    // A NULL column reports type NULL rather than INTEGER, fails isNull, and is
                    // omitted. Float columns go in as text through getString.
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        item.put(columns[i], cursor.getLong(i));
                    } else if (!cursor.isNull(i)) {
                        item.put(columns[i], cursor.getString(i));
                    }
                }
                timers.put(item);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "backupTimers = e:" + e);
        }
        return timers;
    }

    private static void restoreTimers(Context context, JSONArray timers, android.net.Uri uri, String[] columns) {
        // A missing section is nothing to restore; the loop below skips entries that are not
        // objects.
        if (timers == null) {
            return;
        }
        for (int i = 0; i < timers.length(); i++) {
            JSONObject item = timers.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            // Column 0 is never written, so the provider assigns a new id. A column absent from
            // the JSON is left unset in the row.
            for (int c = 1; c < columns.length; c++) {
                Object value = item.opt(columns[c]);
                // JSON numbers can parse as Integer or Long; both are stored as long.
                if (value instanceof Number) {
                    values.put(columns[c], ((Number) value).longValue());
                } else if (value != null) {
                    values.put(columns[c], value.toString());
                }
            }
            // A timer comes back reset: the running clock of the other phone means nothing here.
            if (uri == TimerProvider.INSTANCE_URI && values.containsKey("total_time")) {
                // Example: total 300000 and remain 120000 on a running timer become remain 300000,
                // status 0 and both start times 0.
                values.put("remain_time", values.getAsLong("total_time"));
                values.put("status", 0);
                values.put("last_start_time", 0);
                values.put("last_start_time_utc", 0);
            }
            // Held already: same values apart from the uuid and the running state, which differ per phone.
            StringBuilder where = new StringBuilder("IFNULL(label,'')=?");
            // Example: label "Tea" with total_time 180000 gives "IFNULL(label,'')=? AND
            // total_time=?" and args ["Tea","180000"].
            ArrayList<String> args = new ArrayList<>();
            args.add(values.containsKey("label") ? values.getAsString("label") : "");
            for (String key : values.keySet()) {
                // label is left out here because it is already the first clause. Keys and args are
                // added in the same step, so the order of keySet does not matter.
                if (!key.equals("label") && !key.equals("uuid") && !key.equals("remain_time") && !key.equals("status") && !key.startsWith("last_start_time")) {
                    where.append(" AND ").append(key).append("=?");
                    args.add(values.getAsString(key));
                }
            }
            try {
                // Only the id column is requested, because the query only has to find out whether
                // any matching row exists.
                try (Cursor cursor = context.getContentResolver().query(uri, new String[]{columns[0]}, where.toString(), args.toArray(new String[0]), null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // continue leaves the inner try-with-resources, which closes the cursor
                        // first, and skips the insert.
                        continue;
                    }
                }
                context.getContentResolver().insert(uri, values);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "restoreTimers = e:" + e);
            }
        }
    }
}
