/*
 * loadPresetTimers collects the numeric suffixes of the duration keys, sorts them, and builds one
 * bean per index from a JSON view of the whole preference map. migrateTimers inserts each bean
 * through the timers provider and then sets the migrated flag. insertPresetTimers writes the same
 * rows straight into a given database instead. Each failing insert is logged and skipped.
 */
package clock.timer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.android.BBKClock.timer.bean.PresetTimerBean;
import com.android.BBKClock.timer.bean.TimerBean;
import com.android.BBKClock.timer.database.TimerProvider;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.prefs.RingtoneBackup;
import app.util2.AlarmUtils;
import app.util2.LogUtils;

/**
 * Carries the timers saved by the older overseas clock (in "com.android.deskclock_preferences",
 * one "timer_setup_timet_N" duration and "timer_label_N" label per timer) into the timers table.
 */
public class TimerMigrator {
    private static final String TAG = "TimerMigrator";
    private static final String TIME_PREFIX = "timer_setup_timet_";

    /**
     * The old timers with a duration, in index order; empty when there are none.
     */
    public static List<PresetTimerBean> loadPresetTimers(Context context) {
        List<PresetTimerBean> timers = new ArrayList<>();
        SharedPreferences preferences = AlarmUtils.getInstance(context)
                .getPreferences("com.android.deskclock_preferences", Activity.MODE_PRIVATE);
        Map<String, ?> all = preferences.getAll();
        List<Integer> indexes = new ArrayList<>();
        for (String key : all.keySet()) {
            if (key.startsWith(TIME_PREFIX)) {
                try {
                    // Key timer_setup_timet_3 gives index 3, while a key such as
                    // timer_setup_timet_a throws here and is logged and skipped. Label keys never
                    // match the prefix, so only duration keys decide the indexes.
                    indexes.add(Integer.parseInt(key.substring(TIME_PREFIX.length())));
                } catch (NumberFormatException e) {
                    LogUtils.logErrorTagged(TAG, "bad key " + key);
                }
            }
        }
        // Sorts in natural order, so indexes 10, 2 and 1 are visited as 1, 2, 10.
        indexes.sort(null);
        JSONObject json = new JSONObject(all);
        for (int index : indexes) {
            PresetTimerBean bean = new PresetTimerBean(json, index);
            // A duration of zero or less drops that timer.
            if (bean.getTime() > 0) {
                timers.add(bean);
            }
        }
        return timers;
    }

    public static void insertPresetTimers(Context context, SQLiteDatabase db, List<PresetTimerBean> timers) {
        for (PresetTimerBean bean : timers) {
            try {
                // Goes to the table directly, not through the provider.
                db.insert("timers", null, new TimerBean(bean).toContentValues());
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "insertPresetTimers:" + e);
            }
        }
    }

    /**
     * Adds the old timers through the provider once; later calls find the migrated flag set.
     */
    public static void migrateTimers(Context context) {
        for (PresetTimerBean bean : loadPresetTimers(context)) {
            try {
                context.getContentResolver().insert(TimerProvider.TIMERS_URI, new TimerBean(bean).toContentValues());
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "migrateTimers:" + e);
            }
        }
        // Set once the loop ends, even when some inserts failed or no old timers were found.
        RingtoneBackup.setTimerMigrated(context, true);
    }
}
