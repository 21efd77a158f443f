/*
 * Single shared SQLite helper for the timer database at schema version 4, with two tables: timers
 * holds saved durations as hour, minute and second plus a preset flag, and instance holds running
 * or paused timer runs. A new database gets both tables and then either restored timers or
 * defaults. Upgrades take one of two paths: overseas builds rebuild legacy preset_timers and
 * timing_timers data into the common tables and call the overseas data migrations, while others
 * step through versions 2, 3 and 4. If an upgrade does not end at the new version, or the version
 * goes down, both tables are dropped and rebuilt from scratch.
 */
package com.android.BBKClock.timer.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.BBKClock.alarmclock.AlarmDataManager;
import com.android.BBKClock.timer.bean.LegacyTimerInstance;
import com.android.BBKClock.timer.bean.PresetTimerBean;
import com.android.BBKClock.timer.bean.TimerBean;
import com.android.BBKClock.timer.bean.TimerInstance;

import app.prefs.ClockPrefs;
import app.prefs.RingtoneBackup;
import app.prefs.SdkInitializer;

import app.util2.AlarmUtils;
import app.util2.FeatureFlags;
import app.util2.LogUtils;
import app.util2.OverseasChecker;

import clock.timer.TimerMigrator;

import storage.DbErrorHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class TimerDataBaseHelper extends SQLiteOpenHelper {

    @SuppressLint("StaticFieldLeak")
    private static volatile TimerDataBaseHelper instance;
    private final Context context;

    @SuppressLint("SecDev_Quality_DR_25")
    private TimerDataBaseHelper(Context context) {
        // Version 4 drives onUpgrade and its final version check; raising it without adding an
        // upgrade step makes onUpgrade drop and recreate both tables.
        super(context, "MyTimers.db", null, 4);
        LogUtils.logDebug("TimerDataBaseHelper","TimerDatabaseHelper()");
        this.context = context;
        // Open parameters from DbErrorHandlers are applied only where FeatureFlags reports support
        // for them.
        if (FeatureFlags.isOpenParamsSupported()) {
            LogUtils.logDebug("TimerDataBaseHelper", " setOpenParams TimerDataBaseErrorHandler");
            setOpenParams(DbErrorHandlers.createOpenParams(context));
        }
    }

    /**
     * insert default timers
     *
     * @param sqLiteDatabase sqLiteDatabase
     */
    private void insertDefaultTimers(SQLiteDatabase sqLiteDatabase) {
        // Adds two preset rows of 0:03:00 and 0:15:00 with empty labels; a failure is logged and
        // swallowed so onCreate still finishes.
        try {
            sqLiteDatabase.execSQL("INSERT INTO timers (hour, minute, second, label,preset_timer) VALUES " +
                    "(0,3,0,'',1);");
            sqLiteDatabase.execSQL("INSERT INTO timers (hour, minute, second, label,preset_timer) VALUES " +
                    "(0,15,0,'',1);");
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerDataBaseHelper", "insertDefaultTimer:" + e);

        }
    }

    /**
     * insert timer instance
     *
     * @param sqLiteDatabase sqLiteDatabase
     */
    private void insertTimerInstance(SQLiteDatabase sqLiteDatabase) {
        // The saved timer is copied only when running or paused, under a fresh uuid, and the row
        // _id is assigned by the database.
        TimerInstance timerInstance = RingtoneBackup.getSavedTimerInstance(context);
        //isRunning() and isPaused() will be false if status is STATE_FIRED and STATE_INITIAL
        if (timerInstance.isRunning() || timerInstance.isPaused()) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("total_time", timerInstance.getTotalTime());
                contentValues.put("remain_time", timerInstance.getRemainTime());
                contentValues.put("label", timerInstance.getLabel());
                contentValues.put("status", timerInstance.getStatus());
                contentValues.put("last_start_time", timerInstance.getLastStartTime());
                contentValues.put("last_start_time_utc", timerInstance.getLastStartTimeUtc());
                contentValues.put("uuid", UUID.randomUUID().toString());
                sqLiteDatabase.insert("instance", null, contentValues);
            } catch (Exception e) {
                LogUtils.logErrorTagged("TimerDataBaseHelper", "insertTimerInstance fail:" + e);
            }
        }
    }

    /**
     * get the shared helper instance
     *
     * @param context Context
     */
    public static synchronized TimerDataBaseHelper getInstance(Context context) {
        // Synchronized so two threads cannot build two helpers; later calls ignore their context
        // argument.
        if (instance == null) {
            instance = new TimerDataBaseHelper(context);
        }
        return instance;
    }

    /**
     * upgrade to common version
     *
     * @param sqLiteDatabase
     */
    private void upgradeToCommon(SQLiteDatabase sqLiteDatabase) {
        // Legacy rows are read into memory first, because both legacy tables are dropped before
        // the new ones are written.
        LogUtils.logDebug("TimerDataBaseHelper", "onUpgradeToCommon");
        List<PresetTimerBean> presetTimerBeans = new ArrayList<>();
        try (Cursor cursor = sqLiteDatabase.query("preset_timers",
                null, null, null, null, null, null);) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        presetTimerBeans.add(new PresetTimerBean(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            LogUtils.logErrorTagged("TimerDataBaseHelper", "onUpgradeToCommon = get OLdOverseasTimerBean:" + ex);
        }
        List<TimerBean> timerBeans = new ArrayList<>();
        // Each preset becomes a TimerBean so it can be written with toContentValues into the new
        // timers table.
        for (int i = 0; i < presetTimerBeans.size(); i++) {
            timerBeans.add(new TimerBean(presetTimerBeans.get(i)));
        }

        List<LegacyTimerInstance> oldTimerInstances = new ArrayList<>();
        // Only legacy runs in state 1, 2 or 4 are carried over, and toContentValues later stores 4
        // as 2.
        String STATUS_SELECTION = "state = 1 OR state = 2 OR state = 4";
        try (Cursor cursor = sqLiteDatabase.query("timing_timers",
                null, STATUS_SELECTION, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        oldTimerInstances.add(new LegacyTimerInstance(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerDataBaseHelper", "query old overseas timer instance error: " + e);
        }

        List<TimerInstance> timerInstances = new ArrayList<>();
        for (int i = 0; i < oldTimerInstances.size(); i++) {
            timerInstances.add(new TimerInstance(oldTimerInstances.get(i)));
        }
        // A read failure above only leaves its list shorter, and the drop and rebuild still run.
        // The migrated flag is set only when nothing in this block throws.
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS preset_timers");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS timing_timers");
            createTimerTable(sqLiteDatabase);
            createTimerInstanceTable(sqLiteDatabase);
            LogUtils.logDebug("TimerDataBaseHelper", "onUpgradeToCommon timerBeans size:" + timerBeans.size() + ", timerInstances size:" + timerInstances.size());
            for (int i = 0; i < timerBeans.size(); i++) {
                sqLiteDatabase.insert("timers", null, timerBeans.get(i).toContentValues());
            }
            for (int i = 0; i < timerInstances.size(); i++) {
                sqLiteDatabase.insert("instance", null, timerInstances.get(i).toContentValues());
            }
            RingtoneBackup.setTimerMigrated(context, true);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerDataBaseHelper", "onUpgradeToCommon = insertDb:" + e);
        }
    }

    /**
     * Rebuilds the timers table in the current schema, keeping each row's hour, minute, second and
     * label.
     */
    private void upgradeToVersion2(SQLiteDatabase sqLiteDatabase) {
        LogUtils.logDebug("TimerDataBaseHelper", "onUpgradeToVersion2");
        List<TimerBean> oldTimerBeans = new ArrayList<>();
        // Tables before version 3 have no preset_timer column, so it is read as 0.
        try (Cursor cursor = sqLiteDatabase.query("timers",
                new String[]{"_id", "hour", "minute", "second", "label", "0 AS preset_timer"},
                null, null, null, null, null);) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        oldTimerBeans.add(new TimerBean(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            LogUtils.logErrorTagged("TimerDataBaseHelper", ex.toString());
        }
        // Rows are reinserted without _id, so ids are reassigned, and preset_timer takes its
        // default of 0.
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS timers");
            createTimerTable(sqLiteDatabase);
            LogUtils.logDebug("TimerDataBaseHelper", "onUpgradeToVersion2 oldTimerBeans size:" + oldTimerBeans.size());
            for (int i = 0; i < oldTimerBeans.size(); i++) {
                TimerBean oldTimeBean = oldTimerBeans.get(i);
                ContentValues view = new ContentValues();
                view.put("hour", oldTimeBean.getHour());
                view.put("minute", oldTimeBean.getMinute());
                view.put("second", oldTimeBean.getSecond());
                view.put("label", oldTimeBean.getLabel());
                sqLiteDatabase.insert("timers", null, view);
            }
        } catch (Exception ex) {
            LogUtils.logErrorTagged("TimerDataBaseHelper", ex.toString());
        }
    }

    /**
     * Existing rows get preset_timer 0. Unlike the other steps this one has no catch, so a
     * failure, such as the column already being present, escapes onUpgrade.
     */
    private void upgradeToVersion3(SQLiteDatabase sqLiteDatabase) {
        //add preset_timer field in timers table
        String ADD_PRESET_TIMERS_COLUMN_SQL = "ALTER TABLE timers ADD COLUMN preset_timer INTEGER NOT NULL DEFAULT 0;";
        sqLiteDatabase.execSQL(ADD_PRESET_TIMERS_COLUMN_SQL);
    }

    /**
     * The saved timer is cleared after the copy is attempted; insertTimerInstance swallows its own
     * errors, so clearing happens even if the insert failed.
     */
    private void upgradeToVersion4(SQLiteDatabase sqLiteDatabase) {
        createTimerInstanceTable(sqLiteDatabase);
        insertTimerInstance(sqLiteDatabase);
        RingtoneBackup.clearSavedTimerInstance(context);
    }

    /**
     * create timer instance table
     *
     * @param mDatabase sqLiteDatabase
     */
    public void createTimerInstanceTable(SQLiteDatabase mDatabase) {
        // Errors, such as the table already existing, are logged and swallowed, so callers cannot
        // tell whether the table was made.
        try {
            LogUtils.logDebug("TimerDataBaseHelper", "createRunningTimerTable");
            String sql = "CREATE TABLE instance ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "total_time LONG,"
                    + "remain_time LONG,"
                    + "label TEXT,"
                    + "status INTEGER,"
                    + "last_start_time LONG,"
                    + "last_start_time_utc LONG,"
                    + "uuid TEXT)";
            mDatabase.execSQL(sql);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerDataBaseHelper", "createTimerInstanceTable:" + e);
        }
    }

    /**
     * create timer table
     *
     * @param mDatabase sqLiteDatabase
     */
    public void createTimerTable(SQLiteDatabase mDatabase) {
        // preset_timer defaults to 0 for rows that do not set it; errors are logged and swallowed
        // as in createTimerInstanceTable.
        try {
            LogUtils.logDebug("TimerDataBaseHelper", "createTimerTable");
            String sql = "CREATE TABLE timers ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "hour INTEGER, "
                    + "minute INTEGER, "
                    + "second INTEGER, "
                    + "label TEXT,"
                    + "preset_timer INTEGER DEFAULT 0);";
            mDatabase.execSQL(sql);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerDataBaseHelper", "createTimerTable:" + e);
        }
    }

    /**
     * judge the table is exists or not
     *
     * @param sqLiteDatabase sqLiteDatabase
     * @param tableName      tableName
     */
    public boolean tableExists(SQLiteDatabase sqLiteDatabase, String tableName) {
        // Returns true only when sqlite_master has a table row with that name; a query error gives
        // false, and the finally block closes the cursor on both paths.
        Cursor cursor = null;
        try {
            String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{tableName});
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerDataBaseHelper", "tableExists error = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtils.logDebug("TimerDataBaseHelper", "TimerDataBaseHelper onCreate()");
        createTimerTable(sqLiteDatabase);
        createTimerInstanceTable(sqLiteDatabase);
        // When restoreTimers reports success, the defaults and presets are skipped; otherwise the
        // two defaults are added, and on overseas builds the presets loaded by TimerMigrator are
        // added as well.
        AlarmDataManager alarmDataManager = AlarmDataManager.getInstance(context);
        if (!alarmDataManager.restoreTimers(sqLiteDatabase)) {
            insertDefaultTimers(sqLiteDatabase);
            if (OverseasChecker.getInstance().isOverseas()) {
                List<PresetTimerBean> presetTimerBeans = TimerMigrator.loadPresetTimers(context);
                LogUtils.logDebug("TimerDataBaseHelper", "timers size is " + presetTimerBeans.size());
                // An empty list only skips the insert, since both tables and the defaults already
                // exist.
                if (presetTimerBeans.isEmpty()) {
                    return;
                }
                TimerMigrator.insertPresetTimers(context, sqLiteDatabase, presetTimerBeans);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtils.logDebug("TimerDataBaseHelper", "TimerDataBaseHelper onDowngrade()");
        // Any downgrade discards all timer data: the tables are dropped and rebuilt by onCreate,
        // and the jishiqi preferences are cleared.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS timers");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS instance");
        onCreate(sqLiteDatabase);
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences("jishiqi", Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    @SuppressLint("SecDev_Quality_DR_21")
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtils.logDebug("TimerDataBaseHelper", "TimerDataBaseHelper onUpgrade()" +
                "oldVersion:" + oldVersion + " currentVersion:" + newVersion);
        // Overseas databases below version 4 are rebuilt in one step, and oldVersion is set to 4
        // so the check at the end keeps the data.
        if (OverseasChecker.getInstance().isOverseas()) {
            if (oldVersion < 4) {
                upgradeToCommon(sqLiteDatabase);
                SdkInitializer.migrateOverseasData(context);
                ClockPrefs.migrateDataFromOverSea(context);
                oldVersion = 4;
            }
        } else {
            // oldVersion jumps to 3 because the rebuilt table already has preset_timer, and
            // running upgradeToVersion3 would try to add it again. For example, version 1 runs
            // steps 2 and 4 only.
            if (oldVersion < 2) {
                upgradeToVersion2(sqLiteDatabase);
                oldVersion = 3;
            }
            if (oldVersion < 3) {
                upgradeToVersion3(sqLiteDatabase);
                oldVersion = 3;
            }
            // Version 3 databases run only this step.
            if (oldVersion < 4) {
                upgradeToVersion4(sqLiteDatabase);
                oldVersion = 4;
            }
        }
        // A mismatch is reached only if newVersion lies beyond the steps above; then all timer
        // data is wiped and onCreate rebuilds it.
        if (oldVersion != newVersion) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS timers");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS instance");
            onCreate(sqLiteDatabase);
        }
    }
}
