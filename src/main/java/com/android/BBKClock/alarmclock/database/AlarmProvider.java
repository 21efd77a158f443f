/*
 * Stores alarms and holiday-calendar rows in a SQLite database and serves them through a content
 * provider that routes five URI patterns. The nested DatabaseHelper is a process-wide singleton:
 * it creates both tables, seeds two default alarms and migrates older databases one step at a time
 * up to schema 25, with some steps also rewriting rows or preferences. Provider onCreate must run
 * first, because it chooses the storage context, moves the database file there when supported and
 * obtains the helper that every query, insert, update and delete uses. Alarm inserts are rebuilt
 * through AlarmHelper and can take a separate share-import path. Alarm inserts and deletes reload
 * AlarmDataManager on a pool thread, and every write notifies observers of the URI using
 * notifyFlags.
 */
package com.android.BBKClock.alarmclock.database;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.AlarmDataManager;
import com.android.BBKClock.r.alarm.DatabaseQueryErrorBean;

import java.util.UUID;

import app.holiday.FestivalUtils;
import app.holiday.HolidayManager;

import app.util2.AppFlags;
import app.util2.LogUtils;
import app.util2.FeatureFlags;
import app.util2.FunctionUtils;
import app.util2.OverseasChecker;
import app.util2.RingtoneUtils;
import app.util2.SystemPropertyUtils;
import app.util2.ThreadPoolUtils;
import app.util2.TimeFormatUtils;

import app.analytics.EventTracker;

import app.prefs.AlarmPrefs;
import app.prefs.ActionGuidePrefs;
import app.prefs.ClockPrefs;

import errorhandler.AlarmDbErrorHandlers;

public class AlarmProvider extends ContentProvider {

    /**
     * Maps incoming URIs to the int codes below; every CRUD method and getType switches on the
     * result, so a code added here must also be handled in each switch that should accept it.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int ALARMS = 1;
    private static final int ALARMS_ID = 2;
    private static final int HEADER_ID = 3;
    private static final int FESTIVAL = 4;
    private static final int FESTIVAL_ID = 5;
    /**
     * Computed once at class load from a feature check and passed as the flags argument to every
     * notifyChange call in this provider.
     */
    public static final int notifyFlags = FeatureFlags.isNotifyFlagSupported() ? 32768 : 1;

    /**
     * Set only in onCreate; every CRUD method dereferences it, so they rely on onCreate having
     * run.
     */
    private SQLiteOpenHelper dbHelper;


    static {
        uriMatcher.addURI("com.cn.google.AlertClock", "alarm", ALARMS);
        // A purely numeric segment matches ALARMS_ID; any other single segment falls through to
        // HEADER_ID, which only update handles, so delete, insert, query and getType reject it.
        uriMatcher.addURI("com.cn.google.AlertClock", "alarm/#", ALARMS_ID);
        uriMatcher.addURI("com.cn.google.AlertClock", "alarm/*", HEADER_ID);
        uriMatcher.addURI("com.cn.google.AlertClock", "festival", FESTIVAL);
        uriMatcher.addURI("com.cn.google.AlertClock", "festival/#", FESTIVAL_ID);
    }

    /**
     * Opens "Myalarms.db" at schema version 25 and owns table creation, default rows and the
     * stepwise upgrade chain; reached through getInstance so all callers share one helper.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Kept for the callbacks, which receive only the database; onCreate, insertFestivalData,
         * updateDefaultRingtone and the version 7, 16 and 17 steps all read it.
         */
        private Context context = null;
        /**
         * Static and never cleared, so the first context passed to getInstance is kept for the
         * life of the process.
         */
        @SuppressLint("StaticFieldLeak")
        private static DatabaseHelper instance;

        /**
         * The version passed here has to equal the last step in onUpgrade; if it went higher
         * without a matching step, onUpgrade would end below it and drop and rebuild the alarms
         * table.
         */
        DatabaseHelper(Context context) {
            super(context, "Myalarms.db", null, 25);
            LogUtils.info("AlarmProvider", "DatabaseHelper()");
            this.context = context;
            if (FeatureFlags.isErrorHandlerSupported()) {
                LogUtils.info("AlarmProvider", " setOpenParams AlarmDataBaseErrorHandler");
                // Only when the feature check passes is a custom handler for database errors
                // installed through the open parameters.
                setOpenParams(AlarmDbErrorHandlers.getHandler(context));
            }
        }

        /**
         * Synchronized so concurrent first calls still build a single helper; later calls return
         * it whatever context they pass.
         */
        static synchronized DatabaseHelper getInstance(Context context) {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
            return instance;
        }

        /**
         * Returns false with no work when context is null, so onCreate falls back to the local
         * seeding method; on success a recovery broadcast limited to this app's package tells
         * other components the table was refilled.
         */
        private boolean resetAllAlarms(Context context, SQLiteDatabase db) {
            if (context == null) {
                return false;
            }
            boolean result = AlarmDataManager.getInstance(context).insertDefaultAlarms(db);
            LogUtils.info("AlarmProvider", "reset all alarm:" + result);
            if (result) {
                Intent broadcast = new Intent("com.vivo.BBKClock.DATABASE_RECOVERY");
                broadcast.setPackage(context.getPackageName());
                context.sendBroadcast(broadcast);
            }
            return result;
        }

        public void createAlarmsTable(SQLiteDatabase db) {
            try {
                LogUtils.info("AlarmProvider", "createAlarmsTable");
                // remindway's column default follows AppFlags.reminderFlag (2 when set, 1
                // otherwise), the same value insertDefaultAlarms writes. Any column added by a
                // later upgrade step must also appear here, or fresh installs and upgraded
                // installs end up with different tables.
                String CREATE_ALARMS_TABLE_SQL = "CREATE TABLE alarms(_id INTEGER PRIMARY KEY,hour INTEGER, minutes INTEGER, daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, remindway TEXT DEFAULT "
                        + (AppFlags.reminderFlag ? 2 : 1)
                        + ", message TEXT, alert TEXT, snooze TEXT DEFAULT 5,repeat INTEGER, weekchange INTEGER, talker INTEGER, help INTEGER, contacts TEXT, massage TEXT, uuid TEXT,mglabel TEXT,snooze_status INTEGER DEFAULT 0,snooze_number INTEGER DEFAULT 0,shift_today INTEGER DEFAULT 0,shift_days_count INTEGER DEFAULT 0,shift_days_time INTEGER DEFAULT 0,shift_modify_time TEXT,shift_days_enabled TEXT,china_holiday INTEGER DEFAULT 0,snooze_talker INTEGER DEFAULT 0,default_ringtone INTEGER DEFAULT 1,broadcast_content TEXT,vibrate_mode INTEGER DEFAULT 2,alarm_state INTEGER DEFAULT 0,skip_once_end_time INTEGER DEFAULT 0,previous_alert_time INTEGER DEFAULT 0,vhome_scenes TEXT,delete_after_ring_switch INTEGER DEFAULT 0,preset_alarm INTEGER DEFAULT 0,alarm_remind_later_enable INTEGER DEFAULT 1,alarm_remind_later_max_number INTEGER DEFAULT 5,date_alarm TEXT);";
                db.execSQL(CREATE_ALARMS_TABLE_SQL);
            } catch (Exception e) {
                // Failures, including an existing alarms table, are only logged, so onCreate
                // continues to the festival table and seeding.
                LogUtils.error("AlarmProvider", "createAlarmsTable = exception:" + e);
            }
        }

        /**
         * The table is created only if absent and is then seeded by insertFestivalData; both
         * onCreate and the version 8 step call this.
         */
        public void createFestivalTable(SQLiteDatabase db) {
            try {
                LogUtils.info("AlarmProvider", "createFestivalTable");
                String CREATE_FESTIVAL_TABLE_SQL = "create table if not exists festival(_id INTEGER PRIMARY KEY,workday TEXT,holiday TEXT,newyear_festival TEXT,newyear_work TEXT,spring_festival TEXT,spring_work TEXT,qingming_festival TEXT, qingming_work TEXT, labor_festival TEXT, labor_work TEXT, duanwu_festival TEXT, duanwu_work TEXT, midautumn_festival TEXT, midautumn_work TEXT, nationnal_festival TEXT,nationnal_work TEXT,newyear_edit INTEGER DEFAULT 0, sprinig_edit INTEGER DEFAULT 0, qingming_edit INTEGER DEFAULT 0, labor_edit INTEGER DEFAULT 0, duanwu_edit INTEGER DEFAULT 0, midautumn_edit INTEGER DEFAULT 0, nationnal_edit INTEGER DEFAULT 0 );";
                db.execSQL(CREATE_FESTIVAL_TABLE_SQL);
                insertFestivalData(db);
            } catch (Exception e) {
                LogUtils.error("AlarmProvider", "createFestivalTable = exception:" + e);
            }
        }

        /**
         * Fallback seeding of two disabled alarms at 8:30 and 9:00 with fixed uuids, used by
         * onCreate only when resetAllAlarms returns false.
         */
        public void insertDefaultAlarms(SQLiteDatabase db) {
            boolean overseas = OverseasChecker.getInstance().isOverseas();
            // Overseas builds leave both repeat values at 0; otherwise the 8:30 alarm gets 6 and
            // the 9:00 alarm 7. They are spliced into the SQL as quoted text, which SQLite's
            // INTEGER affinity stores as integers.
            int workdayRepeat = 0;
            int weekendRepeat;
            if (overseas) {
                weekendRepeat = 0;
            } else {
                workdayRepeat = 6;
                weekendRepeat = 7;
            }
            String insertMe;
            String insertAnother;
            // The two branches differ only in the remindway literal, '2' when reminderFlag is set
            // and '1' otherwise, matching the column default chosen in createAlarmsTable.
            if (AppFlags.reminderFlag) {
                insertMe = "INSERT INTO alarms(hour, minutes, daysofweek, alarmtime, enabled, remindway, message, alert, snooze, repeat, weekchange, talker, help, contacts, massage, uuid, mglabel, snooze_status, snooze_number, shift_today, shift_days_count, shift_modify_time, shift_days_time, shift_days_enabled, china_holiday, snooze_talker, default_ringtone, broadcast_content, vibrate_mode, alarm_state, skip_once_end_time, previous_alert_time, vhome_scenes, delete_after_ring_switch, preset_alarm, alarm_remind_later_enable, alarm_remind_later_max_number, date_alarm) VALUES (8, 30, 31, 0, 0, '2', '', '', '5', '"
                        + workdayRepeat
                        + "', 1, 0, 0, '', '', 'f7e37378-3efb-46e4-b374-4e0afb239ba4', '', 0,0,0,0,0,'','',0,0,1,'',2,0,0,0,'',0,1,1,5,'');";
                db.execSQL(insertMe);
                insertAnother = "INSERT INTO alarms(hour, minutes, daysofweek, alarmtime, enabled, remindway, message, alert, snooze, repeat, weekchange, talker, help, contacts, massage, uuid, mglabel, snooze_status, snooze_number, shift_today, shift_days_count, shift_modify_time, shift_days_time, shift_days_enabled, china_holiday, snooze_talker, default_ringtone, broadcast_content, vibrate_mode, alarm_state, skip_once_end_time, previous_alert_time, vhome_scenes, delete_after_ring_switch, preset_alarm, alarm_remind_later_enable, alarm_remind_later_max_number, date_alarm) VALUES (9, 00, 96, 0, 0, '2', '', '', '5', '"
                        + weekendRepeat
                        + "', 1, 0, 0, '', '', 'bb9cac9d-ddcd-4f01-aff2-d82f331c7cab', '', 0,0,0,0,0,'','',0,0,1,'',2,0,0,0,'',0,1,1,5,'');";
                db.execSQL(insertAnother);
            } else {
                insertMe = "INSERT INTO alarms(hour, minutes, daysofweek, alarmtime, enabled, remindway, message, alert, snooze, repeat, weekchange, talker, help, contacts, massage, uuid, mglabel, snooze_status, snooze_number, shift_today, shift_days_count, shift_modify_time, shift_days_time, shift_days_enabled, china_holiday, snooze_talker, default_ringtone, broadcast_content, vibrate_mode, alarm_state, skip_once_end_time, previous_alert_time, vhome_scenes, delete_after_ring_switch, preset_alarm, alarm_remind_later_enable, alarm_remind_later_max_number, date_alarm) VALUES (8, 30, 31, 0, 0, '1', '', '', '5',  '"
                        + workdayRepeat
                        + "', 1, 0, 0, '', '', 'f7e37378-3efb-46e4-b374-4e0afb239ba4', '', 0,0,0,0,0,'','',0,0,1,'',2,0,0,0,'',0,1,1,5,'');";
                db.execSQL(insertMe);
                insertAnother = "INSERT INTO alarms(hour, minutes, daysofweek, alarmtime, enabled, remindway, message, alert, snooze, repeat, weekchange, talker, help, contacts, massage, uuid, mglabel, snooze_status, snooze_number, shift_today, shift_days_count, shift_modify_time, shift_days_time, shift_days_enabled, china_holiday, snooze_talker, default_ringtone, broadcast_content, vibrate_mode, alarm_state, skip_once_end_time, previous_alert_time, vhome_scenes, delete_after_ring_switch, preset_alarm, alarm_remind_later_enable, alarm_remind_later_max_number, date_alarm) VALUES (9, 00, 96, 0, 0, '1', '', '', '5', '"
                        + weekendRepeat
                        + "', 1, 0, 0, '', '', 'bb9cac9d-ddcd-4f01-aff2-d82f331c7cab', '', 0,0,0,0,0,'','',0,0,1,'',2,0,0,0,'',0,1,1,5,'');";
                db.execSQL(insertAnother);
            }
        }

        public void insertFestivalData(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "insertFestivalData");
            try {
                // Holiday data is refreshed before the values are read, so the inserted row
                // reflects the latest stored holiday set; any failure leaves the festival table
                // empty and is only logged.
                HolidayManager.getInstance(context).isNeedUpdateSpHolidayData(false, false);
                ContentValues value = FestivalUtils.getInstance(context).getDbInsertValues2();

                db.insert("festival", null, value);
            } catch (Exception e) {
                LogUtils.error("AlarmProvider", "insertFestivalData:" + e);
            }
        }

        /**
         * Runs once for a new database file: tables first, then default alarms, then first-run
         * preferences, since seeding needs the alarms table to exist.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "DatabaseHelper onCreate()");
            createAlarmsTable(db);
            createFestivalTable(db);
            if (!resetAllAlarms(context, db)) {
                insertDefaultAlarms(db);
            }
            // Only on this OS branch is the user marked new and a default timer ringtone set; the
            // media-access and single-close preferences below are reset on every onCreate,
            // including after a downgrade or failed upgrade.
            if (FunctionUtils.isOs14ForInland()) {
                AlarmPrefs.setNewUserForOs4(context, true);
                RingtoneUtils.getInstance(context).setDefaultTimerRingtone();
            }
            AlarmPrefs.setAgreeAccessMedia(context, false);
            ClockPrefs.setRepeatAlarmSingleCloseSwitch(context, true);
        }

        /**
         * Only the alarms table is dropped; onCreate then rebuilds it with fresh defaults, so
         * every existing alarm is lost, while the festival table stays because its create uses IF
         * NOT EXISTS.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.info("AlarmProvider", "onDowngrade()");
            db.execSQL("DROP TABLE IF EXISTS alarms");
            onCreate(db);
        }

        /**
         * Runs each step whose target exceeds oldVersion, in order, raising oldVersion after each
         * one. For example, an old version of 22 runs steps 23, 24 and 25, ends at 25 and matches
         * currentVersion, so nothing is dropped.
         */
        @Override
        @SuppressLint("SecDev_Quality_DR_21")
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
            LogUtils.info("AlarmProvider", "onUpgrade() = oldVersion:" + oldVersion + ",currentVersion:" + currentVersion);

            if (oldVersion < 6) {
                upgradeToVersion6(db);
                oldVersion = 6;
            }
            if (oldVersion < 7) {
                upgradeToVersion7(db);
                oldVersion = 7;
            }
            if (oldVersion < 8) {
                upgradeToVersion8(db);
                oldVersion = 8;
            }
            if (oldVersion < 9) {
                upgradeToVersion9(db);
                oldVersion = 9;
            }
            if (oldVersion < 10) {
                upgradeToVersion10(db);
                oldVersion = 10;
            }
            if (oldVersion < 11) {
                upgradeToVersion11(db);
                oldVersion = 11;
            }
            if (oldVersion < 12) {
                upgradeToVersion12(db);
                oldVersion = 12;
            }
            if (oldVersion < 13) {
                upgradeToVersion13(db);
                oldVersion = 13;
            }
            if (oldVersion < 14) {
                upgradeToVersion14(db);
                oldVersion = 14;
            }
            if (oldVersion < 15) {
                upgradeToVersion15(db);
                oldVersion = 15;
            }
            // Steps 16 and 17 change preferences only and take the helper's context rather than
            // the database.
            if (oldVersion < 16) {
                upgradeToVersion16(context);
                oldVersion = 16;
            }
            if (oldVersion < 17) {
                upgradeToVersion17(context);
                oldVersion = 17;
            }
            if (oldVersion < 18) {
                upgradeToVersion18(db);
                oldVersion = 18;
            }
            if (oldVersion < 19) {
                upgradeToVersion19(db);
                oldVersion = 19;
            }
            if (oldVersion < 20) {
                upgradeToVersion20(db);
                oldVersion = 20;
            }
            if (oldVersion < 21) {
                upgradeToVersion21(db);
                oldVersion = 21;
            }
            if (oldVersion < 22) {
                upgradeToVersion22();
                oldVersion = 22;
            }
            if (oldVersion < 23) {
                upgradeToVersion23(db);
                oldVersion = 23;
            }
            if (oldVersion < 24) {
                upgradeToVersion24(db);
                oldVersion = 24;
            }
            if (oldVersion < 25) {
                upgradeToVersion25(db);
                oldVersion = 25;
            }
            // If the chain ends below currentVersion (a version with no step), the alarms table is
            // dropped and rebuilt, losing user alarms.
            if (oldVersion != currentVersion) {
                db.execSQL("DROP TABLE IF EXISTS alarms");
                onCreate(db);
            }
        }

        /**
         * Adds five columns, then gives every existing row a fresh random uuid and an empty
         * mglabel, because update's HEADER_ID path finds rows by uuid.
         */
        private void upgradeToVersion6(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE alarms ADD COLUMN help INTEGER;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN contacts TEXT;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN massage TEXT;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN uuid TEXT;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN mglabel TEXT;");
            Cursor cursor = null;
            try {
                cursor = db.query("alarms", null, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        UUID uuid = UUID.randomUUID();
                        // Column 0 is read as the row id, which assumes the table's first column
                        // is _id, as in createAlarmsTable.
                        Long alarmId = cursor.getLong(0);
                        String name = "";
                        db.execSQL("UPDATE alarms SET uuid=?, mglabel=? WHERE _id=?;",
                                new Object[]{uuid.toString(), name, alarmId});
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtils.error("AlarmProvider", "onUpgradeToVersion6:" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * The two snooze columns are added as NOT NULL with default 0, so existing rows read as
         * not snoozing; scheduling is then recalculated.
         */
        private void upgradeToVersion7(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "onUpgradeToVersion7");
            db.execSQL("ALTER TABLE alarms ADD COLUMN snooze_status INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN snooze_number INTEGER NOT NULL DEFAULT 0;");
            recalculateAlarms(context.getApplicationContext());
        }

        /**
         * Reads enabled alarms through the content resolver rather than the database handle, and
         * reschedules each one that has repeat days and is snoozing; others are left unchanged.
         */
        public void recalculateAlarms(Context ctx) {
            LogUtils.info("AlarmProvider", "calculateUpdateAlarm");
            for (Alarm alarm : AlarmHelper.getAlarms(ctx.getContentResolver(), "enabled=1")) {
                LogUtils.info("AlarmProvider", "calculateUpdateAlarm = alarm.id:" + alarm.id + ",alarm.daysOfWeek:" + alarm.daysOfWeek.isNotEmpty());
                if (alarm.daysOfWeek.isNotEmpty() && alarm.isSnoozing()) {
                    AlarmHelper.scheduleAlarm(ctx, alarm);
                }
            }
        }

        /**
         * Besides the holiday column, this step creates and seeds the festival table for databases
         * that predate it.
         */
        private void upgradeToVersion8(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "onUpgradeToVersion8");
            db.execSQL("ALTER TABLE alarms ADD COLUMN china_holiday INTEGER NOT NULL DEFAULT 0;");
            createFestivalTable(db);
        }

        private void upgradeToVersion9(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "onUpgradeToVersion9");
            db.execSQL("ALTER TABLE alarms ADD COLUMN shift_today INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN shift_days_count INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN shift_modify_time INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN shift_days_time TEXT;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN shift_days_enabled TEXT;");
        }

        private void upgradeToVersion10(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "onUpgradeToVersion10");
            db.execSQL("ALTER TABLE alarms ADD COLUMN snooze_talker INTEGER NOT NULL DEFAULT 0;");
        }

        /**
         * Existing rows get default_ringtone 0, then updateDefaultRingtone sets it to 1 for alarms
         * that use the system alarm sound.
         */
        private void upgradeToVersion11(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "onUpgradeToVersion11");
            db.execSQL("ALTER TABLE alarms ADD COLUMN default_ringtone INTEGER NOT NULL DEFAULT 0;");
            updateDefaultRingtone(db);
        }

        /**
         * Marks each alarm whose tone is the system default; errors are logged and stop the scan,
         * leaving later rows at 0.
         */
        private void updateDefaultRingtone(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "updateDefaultRingtone");
            Cursor cursor = null;
            try {
                final Uri currentSystemDefaultRingtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                cursor = db.query("alarms", new String[]{"_id", "alert"}, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int alarmId = cursor.getInt(0);
                        String alarmRingtone = cursor.getString(1);
                        LogUtils.info("AlarmProvider", "updateDefaultRingtone = alarmId:" + alarmId + ",alarmRingtone:" + alarmRingtone);
                        // An empty or null alert is treated as the current system default, so for
                        // example alert "" with a non-null default compares equal and the row is
                        // flagged.
                        Uri alarmRingtoneUri = (alarmRingtone != null && alarmRingtone.length() > 0)
                                ? Uri.parse(alarmRingtone)
                                : currentSystemDefaultRingtone;

                        // The second test does not look at the row, so when the system default URI
                        // is the settings alias every alarm is flagged. When the default is null,
                        // String.valueOf gives "null", so neither test passes and no row changes.
                        if ((currentSystemDefaultRingtone != null && currentSystemDefaultRingtone.equals(alarmRingtoneUri))
                                || "content://settings/system/alarm_alert".equals(String.valueOf(currentSystemDefaultRingtone))) {
                            ContentValues values = new ContentValues();
                            values.put("default_ringtone", Integer.valueOf(1));
                            db.update("alarms", values, "_id==?", new String[]{String.valueOf(alarmId)});
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtils.error("AlarmProvider", "updateDefaultRingtone = e:" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        private void upgradeToVersion12(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "onUpgradeToVersion12");
            db.execSQL("ALTER TABLE alarms ADD COLUMN broadcast_content TEXT;");
        }

        private void upgradeToVersion13(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "onUpgradeToVersion13");
            db.execSQL("ALTER TABLE alarms ADD COLUMN vibrate_mode INTEGER NOT NULL DEFAULT 2;");
            // Rows are rewritten only when the vibrate-sound feature is present; otherwise every
            // row keeps vibrate_mode 2 from the column default.
            if (SystemPropertyUtils.isVibrateSoundSupported()) {
                updateVibrateMode(db);
            }
        }

        /**
         * Derives vibrate_mode from remindway for every row. A null or "1" remindway keeps 2; "2"
         * or "3" writes 1; "4" is rewritten to remindway "2" while vibrate_mode stays 2; any other
         * value changes nothing.
         */
        private void updateVibrateMode(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "updateVibrate");
            Cursor cursor = null;
            try {
                cursor = db.query("alarms", new String[]{"_id", "remindway"}, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int alarmId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        String alarmRemindWay = cursor.getString(cursor.getColumnIndexOrThrow("remindway"));
                        LogUtils.info("AlarmProvider", "updateVibrate = alarmId:" + alarmId + ",alarmRemindWay:" + alarmRemindWay);
                        int vibrateMode = 2;
                        if (alarmRemindWay != null && !String.valueOf(1).equals(alarmRemindWay)) {
                            if (String.valueOf(2).equals(alarmRemindWay)
                                    || String.valueOf(3).equals(alarmRemindWay)) {
                                vibrateMode = 1;
                            } else if ("4".equals(alarmRemindWay)) {
                                ContentValues values = new ContentValues();
                                values.put("remindway", String.valueOf(2));
                                db.update("alarms", values, "_id==?", new String[]{String.valueOf(alarmId)});
                            }
                        }

                        // 2 is the column default from step 13, so only rows that moved away from
                        // it need a write.
                        if (vibrateMode != 2) {
                            ContentValues values = new ContentValues();
                            values.put("vibrate_mode", Integer.valueOf(vibrateMode));
                            db.update("alarms", values, "_id==?", new String[]{String.valueOf(alarmId)});
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtils.error("AlarmProvider", "updateVibrate = e:" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        private void upgradeToVersion14(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "onUpgradeToVersion14");
            db.execSQL("ALTER TABLE alarms ADD COLUMN alarm_state INTEGER NOT NULL DEFAULT 0;");
        }

        private void upgradeToVersion15(SQLiteDatabase db) {
            LogUtils.info("AlarmProvider", "onUpgradeToVersion15");
            db.execSQL("ALTER TABLE alarms ADD COLUMN skip_once_end_time INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN previous_alert_time INTEGER NOT NULL DEFAULT 0;");
        }

        private void upgradeToVersion16(Context context) {
            LogUtils.info("AlarmProvider", "onUpgradeToVersion16");
            AlarmPrefs.setNewUser(context, false);
        }

        private void upgradeToVersion17(Context context) {
            LogUtils.info("AlarmProvider", "onUpgradeToVersion17");
            // Clears guide flag 4 and sets flag 16 in ActionGuidePrefs; no table changes.
            ActionGuidePrefs.clearActionGuideFlag(context, 4);
            ActionGuidePrefs.setActionGuideFlag(context, 16);
        }

        private void upgradeToVersion18(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE alarms ADD COLUMN vhome_scenes TEXT;");
        }

        private void upgradeToVersion19(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE alarms ADD COLUMN delete_after_ring_switch INTEGER NOT NULL DEFAULT 0;");
        }

        private void upgradeToVersion20(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE alarms ADD COLUMN preset_alarm INTEGER NOT NULL DEFAULT 0;");
        }

        private void upgradeToVersion21(SQLiteDatabase db) {
            // Existing rows get the same defaults, 1 and 5, that createAlarmsTable declares, so
            // upgraded and fresh databases agree.
            db.execSQL("ALTER TABLE alarms ADD COLUMN alarm_remind_later_enable INTEGER NOT NULL DEFAULT 1;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN alarm_remind_later_max_number INTEGER NOT NULL DEFAULT 5;");
        }

        private void upgradeToVersion22() {
            // No schema change for this version.
        }

        private void upgradeToVersion23(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE alarms ADD COLUMN date_alarm TEXT;");
        }

        /**
         * Only rows with repeat 2 are read, and each is rewritten with its own update, so a
         * failure partway leaves earlier rows converted and later ones still at 2.
         */
        public void upgradeToVersion24(SQLiteDatabase db) {
            // Alarms with repeat type 2 become repeat type 6 or 0, depending on china_holiday
            Cursor cursor = null;
            try {
                String whereClause = "repeat = 2";
                cursor = db.query("alarms", null, whereClause, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int alarmId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        int chinaHoliday = cursor.getInt(cursor.getColumnIndexOrThrow("china_holiday"));
                        LogUtils.info("AlarmProvider", "onUpgradeToVersion24 = alarmId:" + alarmId);
                        int repeatType = 0;
                        // A china_holiday value equal to AppFlags.defaultIndex yields 6; any other
                        // value yields 0.
                        if (chinaHoliday == AppFlags.defaultIndex) {
                            repeatType = 6;
                        }
                        ContentValues values = new ContentValues();
                        values.put("repeat", Integer.valueOf(repeatType));
                        db.update("alarms", values, "_id==?", new String[]{String.valueOf(alarmId)});
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtils.error("AlarmProvider", "onUpgradeToVersion24 = e:" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        private void upgradeToVersion25(SQLiteDatabase db) {
            // Remind way 1 turns vibration off; remind way 3 switches to the silent ringtone
            Cursor cursor = null;
            // Both values are bound as strings because remindway is a TEXT column; integers would
            // be matched differently against the stored text.
            String[] selectionArgs = {String.valueOf(1), String.valueOf(3)};
            try {
                String whereClause = "remindway IN (?,?)";
                cursor = db.query("alarms", null, whereClause, selectionArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int alarmId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        String alarmRemindWay = cursor.getString(cursor.getColumnIndexOrThrow("remindway"));
                        int defaultRingtone = cursor.getInt(cursor.getColumnIndexOrThrow("default_ringtone"));
                        String alarmRingtone = cursor.getString(cursor.getColumnIndexOrThrow("alert"));
                        // default_ringtone, alert and vibrate_mode are read only for the log line;
                        // the new values do not depend on them.
                        int vibrateMode = cursor.getInt(cursor.getColumnIndexOrThrow("vibrate_mode"));
                        LogUtils.info("AlarmProvider", "onUpgradeToVersion25 = alarmId:" + alarmId
                                + " remindWay:" + alarmRemindWay
                                + " defaultRingtone:" + defaultRingtone
                                + " alert:" + alarmRingtone
                                + " vibrateMode:" + vibrateMode);
                        ContentValues values = new ContentValues();
                        if (String.valueOf(1).equals(alarmRemindWay)) {
                            values.put("vibrate_mode", Integer.valueOf(0));
                        } else {
                            values.put("default_ringtone", Integer.valueOf(4));
                            values.put("alert", "vivo.ring.silence");
                        }
                        db.update("alarms", values, "_id = ?", new String[]{String.valueOf(alarmId)});
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtils.error("AlarmProvider", "onUpgradeToVersion25 = e:" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the number of rows deleted. Alarm deletes also reload AlarmDataManager in the
     * background, and festival deletes do not.
     */
    @Override
    public int delete(@NonNull Uri url, String where, String[] whereArgs) {
        int count = 0;
        String segment;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // A filter longer than 100 characters skips the switch entirely: nothing is deleted, no
        // notification is sent and 0 is returned. An empty filter passes and deletes every row the
        // URI covers.
        if (TextUtils.isEmpty(where) || (!TextUtils.isEmpty(where)
                && where.length() <= 100)) {
            switch (uriMatcher.match(url)) {
                case ALARMS:
                    count = db.delete("alarms", where, whereArgs);
                    // The reload runs on a pool thread, so it may finish after delete returns and
                    // after observers have been notified.
                    ThreadPoolUtils.getInstance().execute(() -> refreshAllAlarms());
                    break;

                case ALARMS_ID:
                    // Segment 1 is the numeric id; a caller filter is wrapped in parentheses and
                    // ANDed, so for "alarm/7" with "enabled=1" the filter becomes "_id=7 AND
                    // (enabled=1)".
                    segment = url.getPathSegments().get(1);
                    if (TextUtils.isEmpty(where)) {
                        where = "_id=" + segment;
                    } else {
                        where = "_id=" + segment
                                + " AND (" + where + ")";
                    }
                    count = db.delete("alarms", where, whereArgs);
                    ThreadPoolUtils.getInstance().execute(() -> refreshAlarm());
                    break;

                case FESTIVAL:
                    count = db.delete("festival", where, whereArgs);
                    break;

                case FESTIVAL_ID:
                    segment = url.getPathSegments().get(1);
                    if (TextUtils.isEmpty(where)) {
                        where = "_id=" + segment;
                    } else {
                        where = "_id=" + segment
                                + " AND (" + where + ")";
                    }
                    count = db.delete("festival", where, whereArgs);
                    break;

                default: {
                    throw new IllegalArgumentException("Cannot delete from URI: " + url);
                }
            }

            // getContext can be null while the provider is not attached, in which case no change
            // notification is sent.
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(url, null, notifyFlags);
            }
        }
        return count;
    }

    /**
     * Dir types for the table URIs and item types for numeric ids; HEADER_ID URIs have no type and
     * throw.
     */
    @Override
    public String getType(@NonNull Uri url) {
        switch (uriMatcher.match(url)) {
            case ALARMS:
                return "vnd.android.cursor.dir/alarms";

            case ALARMS_ID:
                return "vnd.android.cursor.item/alarms";

            case FESTIVAL:
                return "vnd.android.cursor.dir/festival";

            case FESTIVAL_ID:
                return "vnd.android.cursor.item/festival";
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
    }

    /**
     * For alarms, the values are rebuilt through an Alarm object so the stored alert time is
     * freshly computed; festival values go to the table unchanged.
     */
    @Override
    public Uri insert(@NonNull Uri url, ContentValues initialValues) {
        long rowId = -1;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        LogUtils.info("AlarmProvider", "insert = uri:" + url + ",Parameter:" + url.getQueryParameter("easyshare"));
        // Validate the requested uri
        switch (uriMatcher.match(url)) {
            case ALARMS:
                // Only the exact query value "true" selects the share-import path; any other value
                // or none uses a plain insert.
                boolean easyshare = "true"
                        .equals(url.getQueryParameter("easyshare"));
                // The caller's values are copied before conversion and then replaced by
                // alarmToContentValues, so only fields that survive the Alarm round trip are
                // stored.
                Alarm alarm = AlarmHelper
                        .contentValuesToAlarm(new ContentValues(initialValues));
                AlarmHelper.calculateAlertTime(TimerApplication.getInstance()
                        .getAppContext(), alarm);
                initialValues = AlarmHelper
                        .alarmToContentValues(alarm);
                if (easyshare) {
                    rowId = easyShareInsert(initialValues);
                } else {
                    // "message" is the null-column hack, letting an insert with no values still
                    // add a row.
                    rowId = db.insert("alarms", "message", initialValues);
                }
                // Runs whether or not the insert succeeded, so the next alert is recomputed from
                // the current table in both cases.
                AlarmHelper.setNextAlert(getContext(), true);
                if (rowId < 0) {
                    LogUtils.error("AlarmProvider", "insert = failed to insert uri:" + url);
                }
                ThreadPoolUtils.getInstance().execute(() -> refreshAlarmsOnInsert());
                break;
            case FESTIVAL:
                rowId = db.insert("festival", null, initialValues);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        // A failed insert keeps rowId at -1, so the returned URI ends in "/-1" instead of null,
        // and the failure is visible only in the log.
        Uri resultUri = ContentUris.withAppendedId(url, rowId);
        // 出发数据库变更的通知事件，回调ContentObserver#onChange
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(resultUri, null, notifyFlags);
        }
        return resultUri;
    }

    /**
     * Always returns true; a failed database move is logged and the helper still opens whichever
     * file exists in the chosen storage.
     */
    @Override
    public boolean onCreate() {
        LogUtils.info("AlarmProvider", "AlarmProvider onCreate()");
        Context context = getContext();
        if (FeatureFlags.isDeviceProtectedStorageSupported()) {
            // With device-protected storage the database lives in storage available before the
            // user unlocks, so alarm data can be read early in boot.
            context = context.createDeviceProtectedStorageContext();
            // Moves "Myalarms.db" from the default storage if it is there; this runs on every
            // create, not only the first.
            if (!context.moveDatabaseFrom(getContext(), "Myalarms.db")) {
                LogUtils.error("AlarmProvider", "AlarmProvider Failed to migrate database");
            }
        }
        // Because the helper is a singleton, this context is used only if no earlier getInstance
        // call has already built it.
        dbHelper = DatabaseHelper.getInstance(context);

        return true;
    }

    @Override
    public Cursor query(@NonNull Uri url, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder) {
        // Construct the query with the appropriate ids.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(url)) {
            case ALARMS:
                qb.setTables("alarms");
                break;

            case ALARMS_ID:
                qb.setTables("alarms");
                // appendWhere text is combined with the caller's selection using AND, so "alarm/7"
                // with selection "enabled=1" returns row 7 only if enabled.
                qb.appendWhere("_id=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;

            case FESTIVAL:
                qb.setTables("festival");
                break;

            case FESTIVAL_ID:
                qb.setTables("festival");
                qb.appendWhere("_id=");
                // For "festival/#" the last segment is the same as segment 1, so both id branches
                // read the id the same way.
                qb.appendWhere(url.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + url);
        }

        Cursor c = null;
        try {
            // The writable handle is used even for reads, so opening the database here can trigger
            // onCreate or onUpgrade.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            c = qb.query(db, projectionIn, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            LogUtils.error("AlarmProvider", "query error:" + e);
            // Errors are reported with the match code first, for example "2_" followed by the
            // exception text for a failed id query, and null is returned to the caller.
            reportQueryError(uriMatcher.match(url) + "_" + e);
        }

        // Tell the cursor what uri to watch, so it knows when its source data changes
        if (c != null && getContext() != null) {
            // Registering the URI lets this cursor's observers hear the notifyChange calls made by
            // the write methods.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }

    /**
     * All three refresh methods reload the full alarm set through AlarmDataManager; none of them
     * targets a single row.
     */
    private void refreshAllAlarms() {
        AlarmDataManager dbManager = AlarmDataManager.getInstance(getContext());
        dbManager.reloadAlarms();
    }

    private void refreshAlarm() {
        AlarmDataManager dbManager = AlarmDataManager.getInstance(getContext());
        dbManager.reloadAlarms();
    }

    private void refreshAlarmsOnInsert() {
        AlarmDataManager dbManager = AlarmDataManager.getInstance(getContext());
        dbManager.reloadAlarms();
    }

    /**
     * Returns the updated row count. The id-based paths ignore the caller's where and whereArgs, a
     * plain "alarm" URI throws, and unlike insert and delete no alarm reload is started.
     */
    @Override
    public int update(@NonNull Uri url, ContentValues values, String where, String[] whereArgs) {
       LogUtils.info("AlarmProvider", "update = uri:" + url);
        int count = 0;
        long id;
        String str;
        int match = uriMatcher.match(url);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (match) {
            case ALARMS_ID:
                str = url.getPathSegments().get(1);
                id = 0;
                try {
                    // A non-numeric segment leaves id at 0 after the logged exception, so the
                    // update then runs with "_id=0".
                    id = Long.parseLong(str);
                } catch (NumberFormatException e) {
                    LogUtils.error("AlarmProvider", "ALARMS_ID update e:" + e);
                }
                count = db.update("alarms", values, "_id=" + id, null);
                break;
            // Rows are found by the uuid carried inside values, not by the URI segment; the
            // segment itself is never read.
            case HEADER_ID:
                str = (String) values.get("uuid");
                // values must hold Integer repeat and daysofweek; a missing key throws on unboxing
                // and a value of another type throws a ClassCastException.
                int repeat = (Integer) values.get("repeat");
                int daysOfWeek = (Integer) values.get("daysofweek");
                LogUtils.info("AlarmProvider", "cloud update : repeat=" + repeat + "  daysOfWeek=" + daysOfWeek);
                // Only repeat 1 combined with daysofweek 31 or 63 changes the stored timer-weeks
                // preference (to 1 or 2); other combinations leave it.
                if (repeat == 1 && daysOfWeek == 31) {
                    AlarmPrefs.setTimerWeeks(getContext(), 1);
                } else if (repeat == 1 && daysOfWeek == 63) {
                    AlarmPrefs.setTimerWeeks(getContext(), 2);
                }
                // The filter is bound as an argument; a null uuid becomes the string "null"
                // through String.valueOf, so it only matches a row whose uuid is literally that
                // text.
                count = db.update("alarms", values, "uuid=?", new String[]{String.valueOf(str)});
                break;
            case FESTIVAL_ID:
                str = (String) url.getPathSegments().get(1);
                id = 0;
                try {
                    id = Long.parseLong(str);
                } catch (NumberFormatException e) {
                    LogUtils.error("AlarmProvider", "FESTIVAL_ID update e:" + e);
                }
                count = db.update("festival", values, "_id=" + id, null);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URI: " + url);
        }

        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(url, null, notifyFlags);
        }
       return count;
    }

    /**
     * Inserts an alarm received through share import and returns its row id, or -1 when repeat is
     * 5 or when any step throws.
     */
    private long easyShareInsert(ContentValues initialValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = -1;

        try {
            // Read before the insert, so the week check below sees the stored value as it was
            // before this call.
            int week = AlarmPrefs.getBbkTimerWeek(getContext());
            long alarmTime = 0;
            int hour, minutes, repeat, daysofweek;
            // All four keys must be present as Integer; otherwise the cast or unboxing throws, the
            // catch logs it and -1 is returned with nothing inserted.
            hour = (Integer) initialValues.get("hour");
            minutes = (Integer) initialValues.get("minutes");
            repeat = (Integer) initialValues.get("repeat");
            daysofweek = (Integer) initialValues.get("daysofweek");
            // The alert time is recomputed only when both snooze fields are absent; otherwise the
            // alarmtime already in the values is kept and the later log line shows time 0.
            if (initialValues.get("snooze_status") == null
                    && initialValues.get("snooze_number") == null) {
                LogUtils.info("AlarmProvider", "easyShareInsertValues = we insert the calculateAlarm");
                Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(daysofweek);
                alarmTime = AlarmHelper
                        .computeAlarmCalendar(hour, minutes, daysOfWeek, 0, null, repeat == 5 || daysOfWeek.isNotEmpty())
                        .getTimeInMillis();
                initialValues.put("alarmtime", Long.valueOf(alarmTime));
            }
            // Repeat 5 stops here after the time calculation, so such alarms are never inserted on
            // this path and the caller receives -1.
            if (repeat == 5) {
                return -1;
            }
            rowId = db.insert("alarms", "message", initialValues);
            LogUtils.info("AlarmProvider", "the easyShareInsert time  is "
                    + TimeFormatUtils.formatDateTime(alarmTime));
            LogUtils.info("AlarmProvider", "easyShareInsertValues = insert option form EasyShare app,so reset week values,the week is = "
                    + week + ",and DaysOfWeek is =" + daysofweek + ",and repeat is " + repeat);
            // Only when the stored week is 0 and repeat is 1 are the week preferences rewritten;
            // the value read back from getTimerWeeks is copied into the stored week and
            // timestamped with the current time.
            if (week == 0 && repeat == 1) {
                if (daysofweek == 31) {
                    AlarmPrefs.setTimerWeeks(getContext(), 1);
                } else if (daysofweek == 63) {
                    AlarmPrefs.setTimerWeeks(getContext(), 2);
                }
                int tempWeek = AlarmPrefs.getTimerWeeks(getContext());
                LogUtils.info("AlarmProvider", "easyShareInsertValues = nowWeek:" + tempWeek);
                AlarmPrefs.setBbkTimerWeek(getContext(), tempWeek);
                AlarmPrefs.setTimers(getContext(), System.currentTimeMillis());
            }
        } catch (Exception e) {
            LogUtils.error("AlarmProvider", "easyShareInsertValues:" + e);
        }
        return rowId;
    }

    /**
     * 数据库操作异常上报监控
     * @param errorInfo 错误信息
     */
    private void reportQueryError(String errorInfo) {
        // The query-error text is sent with a fixed event id and a bean whose first argument is
        // "1"; query still returns null after this.
        EventTracker.reportMap("100|10017", new DatabaseQueryErrorBean("1", errorInfo));
    }
}
