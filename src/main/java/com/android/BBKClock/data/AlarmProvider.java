/*
 * Serves alarm rows and festival-calendar rows from one SQLite database through a content
 * provider. A static UriMatcher turns paths under one authority into codes 1–5, and every CRUD
 * method switches on that code to choose a table and an optional row filter. The nested
 * DatabaseHelper is a process-wide singleton. It creates both tables with seed rows on first open,
 * and on a version change it runs stepwise ALTER TABLE upgrades from the stored version up to 11.
 * onCreate chooses the storage context and obtains the helper, so it must run before any query,
 * insert, update or delete. Every successful write notifies observers of the URI it was given, or
 * of the new row's URI.
 */
package com.android.BBKClock.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.android.BBKClock.AlertClock.Alarm;
import com.android.BBKClock.AlertClock.AlarmHelper;
import com.android.BBKClock.utils.FestivalDataManager;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Codes 1 and 2 address the alarms collection and one alarm by numeric id. Code 3 is an alarm path
 * with a non-numeric segment, used only by update. Codes 4 and 5 address the festival collection
 * and one festival row.
 */
public class AlarmProvider extends ContentProvider {

    /**
     * Set once in onCreate from DatabaseHelper.getInstance. Each CRUD method opens its database
     * through it, so none of them can run before onCreate.
     */
    private SQLiteOpenHelper mOpenHelper;
    private static final UriMatcher sUriMatcher;

    static {
        // The root is NO_MATCH, so an unregistered path yields -1 and reaches each switch's
        // default branch, which throws.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.cn.google.AlertClock", "alarm", 1);
        sUriMatcher.addURI("com.cn.google.AlertClock", "alarm/#", 2);
        sUriMatcher.addURI("com.cn.google.AlertClock", "alarm/*", 3);
        sUriMatcher.addURI("com.cn.google.AlertClock", "festival", 4);
        sUriMatcher.addURI("com.cn.google.AlertClock", "festival/#", 5);
    }

    /**
     * The Context given to the constructor is kept in mContext. It is used for the SettingsHelper
     * and FestivalDataManager calls and for the ringtone lookup during upgrades.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "Myalarms.db";

        /**
         * onUpgrade compares the last step it reached against this number. If a version is added
         * here without a matching upgradeToVersionN step, the alarms table is dropped and reseeded
         * instead of migrated.
         */
        private static final int DATABASE_VERSION = 11;
        private Context mContext = null;

        /**
         * Shared by every caller of getInstance, so the Context of the first call decides which
         * database file is opened for the life of the process.
         */
        private static DatabaseHelper sInstance = null;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            Logger.logDebug("AlarmProvider", (Object) "DatabaseHelper()");
            mContext = context;
        }

        /**
         * SQLiteOpenHelper calls this only when the database file has no schema yet, so the seed
         * alarms and the festival row are written once per fresh database.
         */
        public void onCreate(SQLiteDatabase db) {
            Logger.logDebug("AlarmProvider", (Object) "DatabaseHelper onCreate()");

            createAlarmsTable(db);

            createFestivalTable(db);
        }

        /**
         * A failure of CREATE TABLE is logged, not thrown, and the two seed INSERTs below still
         * run. Their own failures are not caught here. The column list must stay in step with the
         * columns the upgrade steps add, since both paths must end with the same table.
         */
        public void createAlarmsTable(SQLiteDatabase db){
            try {
                Logger.logDebug("AlarmProvider", (Object) "createAlarmsTable");
                db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY,hour INTEGER, "
                        + "minutes INTEGER, "
                        + "daysofweek INTEGER, "
                        + "alarmtime INTEGER, "
                        + "enabled INTEGER, "
                        + "remindway TEXT, "
                        + "message TEXT, "
                        + "alert TEXT, "
                        + "snooze TEXT, "
                        + "repeat INTEGER, "
                        + "weekchange INTEGER, "
                        + "talker INTEGER, "
                        + "help INTEGER, "
                        + "contacts TEXT, "
                        + "massage TEXT, "
                        + "uuid TEXT,"
                        + "mglabel TEXT,"
                        + "snooze_status INTEGER DEFAULT 0,"
                        + "snooze_number INTEGER DEFAULT 0,"

                        + "shift_today INTEGER DEFAULT 0,"
                        + "shift_days_count INTEGER DEFAULT 0,"
                        + "shift_modify_time INTEGER DEFAULT 0,"
                        + "shift_days_time TEXT,"
                        + "shift_days_enabled TEXT,"

                        + "china_holiday INTEGER DEFAULT 0,"
                        + "snooze_talker INTEGER DEFAULT 0,"
                        + "default_ringtone INTEGER DEFAULT 1"
                        + ");");
            } catch (Exception e) {
                Logger.logErrorTagged("AlarmProvider","createAlarmsTable = exception:"+e);
            }

            // The label is spliced into the SQL text between single quotes, so a label containing
            // a quote would break the statement.
            String mLabel = "";
            Logger.logDebug("AlarmProvider", (Object) ("createAlarmsTable = mLabel:"+mLabel));
            // First seed row: hour 8, minutes 30, daysofweek 31, disabled (enabled 0), alarmtime
            // 0, snooze '5', weekchange 1, a fixed uuid and default_ringtone 1.
            db.execSQL("INSERT INTO alarms (hour, minutes, daysofweek, alarmtime, enabled, "
                    + "remindway, message, alert, snooze, repeat, weekchange, talker, help, "
                    + "contacts, massage, uuid, mglabel,snooze_status,snooze_number, "
                    + "shift_today, shift_days_count, shift_modify_time, shift_days_time, "
                    + "shift_days_enabled, china_holiday, snooze_talker, default_ringtone) VALUES "
                    + "(8, 30, 31, 0, 0, '1', '', '', '5', 0, 1, 0, 0, '', '', '"
                    + "f7e37378-3efb-46e4-b374-4e0afb239ba4" + "', '" + mLabel
                    + "', 0,0,0,0,0,'','',0,0,1);");

            // Second seed row: hour 9 and minutes 0 (SQLite reads the literal 00 as 0), daysofweek
            // 96. Every other value matches the first row except its own fixed uuid.
            db.execSQL("INSERT INTO alarms (hour, minutes, daysofweek, alarmtime, enabled, "
                    + "remindway, message, alert, snooze, repeat, weekchange, talker, help, "
                    + "contacts, massage, uuid, mglabel,snooze_status,snooze_number, "
                    + "shift_today, shift_days_count, shift_modify_time, shift_days_time, "
                    + "shift_days_enabled, china_holiday, snooze_talker, default_ringtone) VALUES "
                    + "(9, 00, 96, 0, 0, '1', '', '', '5', 0, 1, 0, 0, '', '', '"
                    + "bb9cac9d-ddcd-4f01-aff2-d82f331c7cab" + "', '" + mLabel
                    + "', 0,0,0,0,0,'','',0,0,1);");
        }

        /**
         * CREATE uses IF NOT EXISTS, so calling this on an existing festival table does not fail.
         * insertFestivalData still runs afterwards and adds another row on each call.
         */
        public void createFestivalTable(SQLiteDatabase db){
            Logger.logDebug("AlarmProvider", (Object) "FestivalProviderHelp onCreate 222");
            try {
                Logger.logDebug("AlarmProvider", (Object) "createFestivalTable");
                db.execSQL("create table if not exists festival (_id INTEGER PRIMARY KEY,"
                        + "workday TEXT,"
                        + "holiday TEXT,"
                        + "newyear_festival TEXT,"
                        + "newyear_work TEXT,"

                        + "spring_festival TEXT,"
                        + "spring_work TEXT,"

                        + "qingming_festival TEXT, "
                        + "qingming_work TEXT, "

                        + "labor_festival TEXT, "
                        + "labor_work TEXT, "

                        + "duanwu_festival TEXT, "
                        + "duanwu_work TEXT, "

                        + "midautumn_festival TEXT, "
                        + "midautumn_work TEXT, "

                        + "nationnal_festival TEXT,"
                        + "nationnal_work TEXT,"

                        + "newyear_edit INTEGER DEFAULT 0, "
                        + "sprinig_edit INTEGER DEFAULT 0, "
                        + "qingming_edit INTEGER DEFAULT 0, "
                        + "labor_edit INTEGER DEFAULT 0, "
                        + "duanwu_edit INTEGER DEFAULT 0, "
                        + "midautumn_edit INTEGER DEFAULT 0, "
                        + "nationnal_edit INTEGER DEFAULT 0 );");

                // insertFestivalData catches its own exceptions, so the catch below only sees
                // failures of the CREATE statement.
                insertFestivalData(db);
            } catch (Exception e) {
                Logger.logErrorTagged("AlarmProvider","createFestivalTable = exception:"+e);
            }
        }

        /**
         * Reads 16 string lists from FestivalDataManager: holiday, workday, and a festival list
         * plus a work list for each of seven festivals. It turns each list into one string with
         * SettingsHelper.a(mContext).a(list) and writes them all as a single festival row. The
         * *_edit columns keep their default 0. An exception is only printed, so creating or
         * upgrading the database goes on without festival data.
         */
        public void insertFestivalData(SQLiteDatabase db){
            Logger.logDebug("AlarmProvider", (Object) "insertFestivalData");
            try {
                // These two calls run before any list is read, and FestivalDataManager's s() runs
                // after the insert. New list reads belong between them.
                SettingsHelper.a(mContext).B();

                FestivalDataManager.a(mContext).r();

                ArrayList<String> holidayList = FestivalDataManager.a(mContext).a();
                ArrayList<String> workdayList = FestivalDataManager.a(mContext).b();
                ArrayList<String> newYearList = FestivalDataManager.a(mContext).c();
                ArrayList<String> springList = FestivalDataManager.a(mContext).d();
                ArrayList<String> qingMingList = FestivalDataManager.a(mContext).e();

                ArrayList<String> laborList = FestivalDataManager.a(mContext).f();
                ArrayList<String> duanWuList = FestivalDataManager.a(mContext).g();
                ArrayList<String> midAutumnList = FestivalDataManager.a(mContext).h();
                ArrayList<String> nationalList = FestivalDataManager.a(mContext).i();

                ArrayList<String> newYearWorkList = FestivalDataManager.a(mContext).j();
                ArrayList<String> springWorkList = FestivalDataManager.a(mContext).k();
                ArrayList<String> qingMingWorkList = FestivalDataManager.a(mContext).l();
                ArrayList<String> laborWorkList = FestivalDataManager.a(mContext).m();
                ArrayList<String> duanWuWorkList = FestivalDataManager.a(mContext).n();
                ArrayList<String> midAutumnWorkList = FestivalDataManager.a(mContext).o();
                ArrayList<String> nationalWorkList = FestivalDataManager.a(mContext).p();

                Logger.logDebug("AlarmProvider", (Object) ("insertFestivalData = the holidayListString is "+holidayList));
                String holiday = SettingsHelper.a(mContext).a(holidayList);
                String workday = SettingsHelper.a(mContext).a(workdayList);
                String newYear = SettingsHelper.a(mContext).a(newYearList);
                String spring = SettingsHelper.a(mContext).a(springList);
                String qingMing = SettingsHelper.a(mContext).a(qingMingList);

                String labor = SettingsHelper.a(mContext).a(laborList);
                String duanWu = SettingsHelper.a(mContext).a(duanWuList);
                String midAutumn = SettingsHelper.a(mContext).a(midAutumnList);
                String national = SettingsHelper.a(mContext).a(nationalList);

                String newYearWork = SettingsHelper.a(mContext).a(newYearWorkList);
                String springWork = SettingsHelper.a(mContext).a(springWorkList);
                String qingMingWork = SettingsHelper.a(mContext).a(qingMingWorkList);
                String laborWork = SettingsHelper.a(mContext).a(laborWorkList);
                String duanWuWork = SettingsHelper.a(mContext).a(duanWuWorkList);
                String midAutumnWork = SettingsHelper.a(mContext).a(midAutumnWorkList);
                String nationalWork = SettingsHelper.a(mContext).a(nationalWorkList);

                Logger.logDebug("AlarmProvider", (Object) ("the holiday is "+holiday+",the workday is "+workday+",the newYear is "+newYear+",the spring is "+spring+",the qingMing is "+qingMing+",the labor is "+labor+",the duanWu is "+duanWu+",the midautumn is "+midAutumn+",the nationnal is "+national));

                mContext.getContentResolver();
                // Each converted string goes to the column of the same meaning. _id is left out so
                // SQLite assigns it.
                ContentValues values = new ContentValues();
                values.put("workday",workday);
                values.put("holiday",holiday);

                values.put("newyear_festival",newYear);
                values.put("spring_festival",spring);
                values.put("qingming_festival",qingMing);
                values.put("labor_festival",labor);
                values.put("duanwu_festival",duanWu);
                values.put("midautumn_festival",midAutumn);
                values.put("nationnal_festival",national);

                values.put("newyear_work",newYearWork);
                values.put("spring_work",springWork);
                values.put("qingming_work",qingMingWork);
                values.put("labor_work",laborWork);
                values.put("duanwu_work",duanWuWork);
                values.put("midautumn_work",midAutumnWork);
                values.put("nationnal_work",nationalWork);

                // SQLiteDatabase.insert reports a constraint or SQL failure by returning -1
                // instead of throwing. A failed row is therefore neither retried nor seen by the
                // catch below.
                db.insert("festival", null, values);

                FestivalDataManager.a(mContext).s();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * newver starts at the stored version, and each block runs only while newver is below its
         * target, so steps always apply in ascending order. Example: a version-8 database runs
         * upgradeToVersion9, 10 and 11, ending with newver 11. After the alarm tables are handled,
         * the preferences object returned by SettingsHelper.a(mContext).b("jishiqi", 0) is emptied
         * with clear().apply().
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Logger.logDebug("AlarmProvider", (Object) ("DatabaseHelper onUpgrade()" + "oldVersion:" + oldVersion + " currentVersion:" + newVersion));

            int newver = oldVersion;
            if (newver < 6) {
                upgradeToVersion6(db);
                newver = 6;
            }
            if (newver < 7) {
                upgradeToVersion7(db);
                newver = 7;
            }
            if (newver < 8) {
                upgradeToVersion8(db);
                newver = 8;
            }
            if (newver < 9) {
                upgradeToVersion9(db);
                newver = 9;
            }
            if (newver < 10) {
                upgradeToVersion10(db);
                newver = 10;
            }
            if (newver < 11) {
                upgradeToVersion11(db);
                newver = 11;
            }
            // This holds only when newVersion differs from the last step reached. In that case
            // only the alarms table is dropped and rebuilt with the two seed rows. The existing
            // festival table stays, and onCreate adds another festival row.
            if (newver != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + "alarms");
                onCreate(db);
            }
            SettingsHelper.a(mContext).b("jishiqi",0).edit().clear().apply();
        }

        /**
         * Adds five columns, then walks every existing alarm and gives it a fresh random uuid and
         * an empty mglabel. An exception during the walk is swallowed, which can leave some rows
         * without a uuid. The cursor is always closed in finally.
         */
        private void upgradeToVersion6(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE alarms ADD COLUMN help INTEGER;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN contacts TEXT;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN massage TEXT;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN uuid TEXT;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN mglabel TEXT;");

            Cursor cursor = db.query(
                    "alarms", null, null, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        UUID uuid = UUID.randomUUID();
                        // Column 0 is _id because the query selects all columns and _id is the
                        // first column of the table.
                        Long id = cursor.getLong(0);
                        db.execSQL("UPDATE alarms SET uuid=?, mglabel=? WHERE _id=?;",
                                new Object[] {
                                    uuid.toString(), "",id
                                });
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * NOT NULL columns added with ALTER TABLE need a non-null DEFAULT in SQLite, so existing
         * rows receive 0. After that, alarm times are recomputed for repeating alarms.
         */
        private void upgradeToVersion7(SQLiteDatabase db){
            Logger.logDebug("AlarmProvider", (Object) "onUpgradeToVersion7");
            db.execSQL("ALTER TABLE alarms ADD COLUMN snooze_status INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN snooze_number INTEGER NOT NULL DEFAULT 0;");

            Context applicationContext = mContext.getApplicationContext();

            calculateUpdateAlarm(db, applicationContext);
        }

        /**
         * Loads only rows with enabled=1. For each one that repeats and has snoozeStatus 0, it
         * stores the value AlarmHelper.h returns as the new alarmtime. Other rows keep their
         * stored time. Errors inside the loop are printed, and the cursor is closed in finally.
         */
        public void calculateUpdateAlarm(SQLiteDatabase db,Context applicationContext){
            try {
                Logger.logDebug("AlarmProvider", (Object) "calculateUpdateAlarm");
                Cursor cursor = null;
                try {
                    // The Alarm constructor reads this cursor in PROJECTION order, and the row id
                    // is taken from its column 0 for the UPDATE filter.
                    cursor = db.query("alarms", Alarm.AlarmColumns.PROJECTION, "enabled=1", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            Alarm alarm = new Alarm(cursor);
                            int alrmId = cursor.getInt(0);
                            Logger.logDebug("AlarmProvider", (Object) ("calculateUpdateAlarm = the alrmId is "+alrmId));
                            Logger.logDebug("AlarmProvider", (Object) ("calculateUpdateAlarm = the daysofWeek is repeat"+alarm.daysOfWeek.isRepeating()));
                            if (alarm.daysOfWeek.isRepeating() && alarm.snoozeStatus == 0) {
                                alarm.alarmTime = AlarmHelper.h(applicationContext, alarm);
                                applicationContext.getContentResolver();
                                ContentValues values = new ContentValues();
                                Logger.logDebug("AlarmProvider", (Object) ("calculateUpdateAlarm = the submmitTimer is "+AlarmHelper.a(alarm.alarmTime)));
                                values.put("alarmtime", Long.valueOf(alarm.alarmTime));
                                db.update("alarms", values, "_id==?",
                                        new String[] {String.valueOf(alrmId)});
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        }
        /**
         * Adds the column with default 0 for existing alarms, then creates and fills the festival
         * table, which did not exist before this version.
         */
        private void upgradeToVersion8(SQLiteDatabase db){
            Logger.logDebug("AlarmProvider", (Object) "onUpgradeToVersion8");
            db.execSQL("ALTER TABLE alarms ADD COLUMN china_holiday INTEGER NOT NULL DEFAULT 0;");
            createFestivalTable(db);
        }

        /**
         * The three integer columns default to 0 for existing rows. The two TEXT columns have no
         * default, so old rows hold NULL there.
         */
        private void upgradeToVersion9(SQLiteDatabase db){
            Logger.logDebug("AlarmProvider", (Object) "onUpgradeToVersion9");
            db.execSQL("ALTER TABLE alarms ADD COLUMN shift_today INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN shift_days_count INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN shift_modify_time INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN shift_days_time TEXT;");
            db.execSQL("ALTER TABLE alarms ADD COLUMN shift_days_enabled TEXT;");

        }

        private void upgradeToVersion10(SQLiteDatabase db){
            Logger.logDebug("AlarmProvider", (Object) "onUpgradeToVersion10");
            db.execSQL("ALTER TABLE alarms ADD COLUMN snooze_talker INTEGER NOT NULL DEFAULT 0;");
        }

        /**
         * Existing rows get 0 here, whereas a freshly created table defaults this column to 1.
         * updateDefaultRingtone then sets 1 on the rows whose ringtone matches the system alarm
         * default.
         */
        private void upgradeToVersion11(SQLiteDatabase db){
            Logger.logDebug("AlarmProvider", (Object) "onUpgradeToVersion11");
            db.execSQL("ALTER TABLE alarms ADD COLUMN default_ringtone INTEGER NOT NULL DEFAULT 0;");

            updateDefaultRingtone(db);

        }

        /**
         * Looks up the system default alarm URI once, then compares each row's alert against it. A
         * null or empty alert counts as the default, so such a row is set to 1. Example: alert ""
         * maps to the default URI, which matches, so the row becomes 1; a row with any other alert
         * URI stays 0. If the system default is null, no row changes.
         */
        private void updateDefaultRingtone(SQLiteDatabase db){
            try {
                Logger.logDebug("AlarmProvider", (Object) "updateDefaultRingtone");
                Cursor cursor = null;
                try {
                    Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(mContext,
                            RingtoneManager.TYPE_ALARM);
                    cursor = db.query("alarms", new String[]{"_id", "alert"}, null, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            int alrmId = cursor.getInt(0);
                            String strUri = cursor.getString(1);
                            Logger.logDebug("AlarmProvider", (Object) ("updateDefaultRingtone = alarmId:"+alrmId+",alarmRingtone:"+strUri));
                            Uri ringtoneUri = strUri != null && strUri.length() > 0 ? Uri.parse(strUri) : defaultRingtoneUri;

                            if( defaultRingtoneUri != null && defaultRingtoneUri.equals(ringtoneUri) ) {
                                ContentValues values = new ContentValues();
                                values.put("default_ringtone", 1);
                                db.update("alarms", values, "_id==?",
                                        new String[] {String.valueOf(alrmId)});
                            }

                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    Logger.logErrorTagged("AlarmProvider","updateDefaultRingtone = e:"+e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        }

        /**
         * Any downgrade discards all alarms. The table is dropped and rebuilt with the two seed
         * rows, the festival table is kept, and the same preferences object cleared in onUpgrade
         * is cleared here too.
         */
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.logDebug("AlarmProvider", (Object) "DatabaseHelper onDowngrade()");
            db.execSQL("DROP TABLE IF EXISTS " + "alarms");
            onCreate(db);
            SettingsHelper.a(mContext).b("jishiqi",0).edit().clear().apply();
        }

        /**
         * synchronized so two threads making the first call at once cannot build two helpers over
         * the same file.
         */
        static synchronized DatabaseHelper getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new DatabaseHelper(context);
            }
            return sInstance;
        }
    }

    /**
     * When SettingsHelper.v() is true, the provider switches to device-protected storage and moves
     * the database file there from the default context. If the move fails, this is only logged,
     * and the helper is still opened in device-protected storage. The method always returns true.
     */
    public boolean onCreate() {
        Logger.logDebug("AlarmProvider", (Object) "AlarmProvider onCreate()");
        Context context = getContext();

        if (SettingsHelper.v()) {
            context = context.createDeviceProtectedStorageContext();
            if (!context.moveDatabaseFrom(getContext(), "Myalarms.db")) {
                Logger.logErrorTagged("AlarmProvider","AlarmProvider Failed to migrate database");
            }
        }
        // getInstance keeps the first helper it builds, so the context chosen above takes effect
        // only if this is the first call in the process.
        mOpenHelper = DatabaseHelper.getInstance(context);
        return true;
    }

    /**
     * Chooses the table, and for the by-id codes adds an _id filter ANDed with the caller's
     * selection. Code 3 is not handled, so a uuid path throws IllegalArgumentException. If the
     * query fails, the error is logged and null is returned instead of a cursor.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (sUriMatcher.match(uri)) {

            case 1:

                qb.setTables("alarms");
                break;

            case 2:

                qb.setTables("alarms");

                qb.appendWhere("_id=");

                // Segment 0 is "alarm", so segment 1 is the id that code 2 already matched as
                // digits.
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case 4:
                qb.setTables("festival");
                break;

            case 5:
                qb.setTables("festival");

                qb.appendWhere("_id=");

                // For a two-segment festival path, the last segment is the same digits that code 5
                // matched.
                qb.appendWhere(uri.getLastPathSegment());
                break;

            default:

                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        Cursor c = null;
        try{
            c = qb.query(mOpenHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);
        } catch(Exception e) {
            Logger.logErrorTagged("AlarmProvider","query error:" + e);
        }

        // Registering the URI lets the cursor observe the notifyChange calls that insert, update
        // and delete make.
        if (c != null && getContext() != null) {

            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    /**
     * Code 3 has no MIME type, so it throws like an unknown path.
     */
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {

            case 1:
                return "vnd.android.cursor.dir/alarms";
            case 2:
                return "vnd.android.cursor.item/alarms";
            case 4:
                return "vnd.android.cursor.dir/festival";
            case 5:
                return "vnd.android.cursor.item/festival";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    /**
     * Supports only three forms: one alarm by id, alarms by the uuid carried in the values, and
     * one festival row by id. Collection URIs (codes 1 and 4) throw UnsupportedOperationException.
     * Observers of the given URL are notified after the write, even when count is 0.
     */
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        Logger.logDebug("AlarmProvider", (Object) ("update = url:"+url));
        int count = 0;
        int match = sUriMatcher.match(url);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (match) {
            case 2:

                // Code 2 matched digits only, so the parsed id is the only value spliced into the
                // where clause.
                long rowId = Long.parseLong(url.getPathSegments().get(1));
                count = db.update("alarms", values, "_id=" + rowId, null);
                break;

            case 3:
                // The values must hold uuid, repeat and daysofweek, with the last two as Integer
                // objects. A missing key fails on unboxing, and the uuid text in the URL itself is
                // not used. Example: repeat 1 with daysofweek 31 calls SettingsHelper.a(ctx).a(1),
                // 63 calls a(2), and any other pair makes no settings call.
                String uuid = (String) values.get("uuid");
                int repeat = (int) values.get("repeat");
                int daysOfWeek = (int) values.get("daysofweek");
                Logger.logDebug("AlarmProvider", (Object) ("cloud update : repeat="+repeat+"  daysOfWeek="+daysOfWeek));
                if(repeat == 1 && daysOfWeek == 31) {
                    SettingsHelper.a(getContext()).a(1);
                } else if (repeat == 1 && daysOfWeek == 63) {
                    SettingsHelper.a(getContext()).a(2);
                }
                count = db.update("alarms", values, "uuid=?", new String[] {String.valueOf(uuid)});
                break;

            case 5:

                // The by-id festival update, like the alarm one, filters only on the id and
                // ignores the caller's where and whereArgs.
                long festivalId = Long.parseLong(url.getPathSegments().get(1));
                count = db.update("festival",values,"_id=" + festivalId,null);
                break;

            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(url, null);
        }
        onDataChanged();
        return count;
    }

    /**
     * Only collection URIs accept inserts: alarms (code 1) and festival (code 4). For alarms, a
     * query parameter easyshare=true sends the values through insertEasyShareValues and two
     * AlarmHelper calls. Otherwise a plain insert is done, and a negative row id becomes an
     * SQLException. The festival result is not checked, so a failed insert yields a URI ending in
     * -1.
     */
    public Uri insert(Uri uri, ContentValues initialValues) {
        long rowId;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Logger.logDebug("AlarmProvider", (Object) ("AlarmProvider insert--url=" + uri + " ,Parameter = "
                + uri.getQueryParameter("easyshare")));
        switch (sUriMatcher.match(uri)) {

            case 1:

                // The caller's values are copied so that insertEasyShareValues can add alarmtime
                // without changing the object the caller passed.
                ContentValues values = new ContentValues(initialValues);
                if ("true".equals(uri.getQueryParameter("easyshare"))) {
                    rowId = insertEasyShareValues(values);
                    // These AlarmHelper calls run before the row id is checked, so they run even
                    // when the easy-share insert returned -1.
                    AlarmHelper.b(getContext(), true);
                    AlarmHelper.n(getContext());
                } else {
                    // "message" is the null-column hack: with empty values, SQLite inserts a row
                    // whose message is NULL instead of failing.
                    rowId = db.insert("alarms", "message", values);
                }

                if (rowId >= 0) {
                    break;
                }
                throw new SQLException("Failed to insert row into " + uri);
            case 4:
                //festival list
                rowId = db.insert("festival", null, initialValues);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // The row id is appended to the request URI. Example: an alarm collection URI with rowId 7
        // becomes .../alarm/7. Observers are notified on that new URI.
        Uri newUri = ContentUris.withAppendedId(uri, rowId);
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(newUri, null);
        }
        onDataChanged();
        return newUri;

    }

    /**
     * Collection codes pass the caller's where through unchanged, so a null where deletes every
     * row of the table. The by-id codes put the caller's clause in parentheses after the id test.
     * Example: alarm/5 with where "enabled=1" becomes "_id=5 AND (enabled=1)", so an OR inside it
     * cannot reach other rows. Code 3 throws.
     */
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {
            case 1:
                count = db.delete("alarms", where, whereArgs);
                break;
            case 2:
                String segment = uri.getPathSegments().get(1);
                // Parsing throws NumberFormatException on a non-numeric segment before any SQL
                // runs. The where clause is built from the segment text itself.
                long rowId = Long.parseLong(segment);
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("alarms", where, whereArgs);
                break;

            case 4:
                 count = db.delete("festival", where, whereArgs);
                 break;
            case 5:
                 String segment1 = uri.getPathSegments().get(1);
                 long rowId1 = Long.parseLong(segment1);
                 if (TextUtils.isEmpty(where)) {
                     where = "_id=" + segment1;
                 } else {
                     where = "_id=" + segment1+ " AND (" + where + ")";
                 }
                 count = db.delete("festival", where, whereArgs);
                 break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        // Observers of the request URI are notified once, whatever the number of rows deleted.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        onDataChanged();
        return count;
    }

    private void onDataChanged() {
    }

    /**
     * Reads hour, minutes, repeat and daysofweek, which must be present as Integer objects, and a
     * week value from SettingsHelper.a(ctx).c(). It may fill in alarmtime, inserts the row unless
     * repeat is 5, and may update settings. Any exception is printed and -1 is returned, which
     * makes insert throw SQLException. Example: repeat 5 leaves rowId at -1, so insert raises
     * "Failed to insert row".
     */
    private long insertEasyShareValues(ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId = -1;
        try {
            int getWeek = SettingsHelper.a(getContext()).c();
            int getHour = (int) values.get("hour");
            int getMinutes = (int) values.get("minutes");
            int getRepeat = (int) values.get("repeat");
            int getDaysOfWeek = (int) values.get("daysofweek");
            long submmitTimer = 0;
            // Only compute the alarm time when no snooze state came with the values
            if ((values.get("snooze_status") == null && values
                    .get("snooze_number") == null)) {
                Logger.logDebug("AlarmProvider", (Object) "easyShareInsertValues = we insert the calculateAlarm");
                // The time comes from AlarmHelper.a(hour, minutes, daysOfWeek, 0) and is stored as
                // epoch milliseconds in the alarmtime column.
                submmitTimer = AlarmHelper.a(getHour, getMinutes,
                        new Alarm.DaysOfWeek(getDaysOfWeek), 0).getTimeInMillis();
                values.put("alarmtime", Long.valueOf(submmitTimer));
            }
            if (getRepeat != 5) {
                rowId = db.insert("alarms",
                        "message", values);
                Logger.logDebug("AlarmProvider", (Object) ("the easyShareInsert time  is "
                        + AlarmHelper.a(submmitTimer)));
                Logger.logDebug("AlarmProvider", (Object) ("easyShareInsertValues = insert option form EasyShare app,"
                        + "so reset week values,the week is = " + getWeek
                        + ",and DaysOfWeek is =" + getDaysOfWeek
                        + ",and repeat is " + getRepeat));
                // Settings are touched only when c() returned 0 and repeat is 1. For daysofweek 31
                // or 63, a(1) or a(2) is called first, and any other daysofweek skips that call.
                if (getWeek == 0 && getRepeat == 1) {
                    if (getDaysOfWeek == 31) {
                        SettingsHelper.a(getContext()).a(1);
                    } else if (getDaysOfWeek == 63){
                        SettingsHelper.a(getContext()).a(2);
                    }

                    // The value read with b() is written back through b(int), then the overload
                    // b(long) receives the current time in milliseconds. Both calls run after
                    // every insert that passes the check above.
                    int nowWeek = SettingsHelper.a(getContext())
                            .b();
                    Logger.logDebug("AlarmProvider", (Object) ("easyShareInsertValues = nowWeek:" + nowWeek));
                    SettingsHelper.a(getContext()).b(nowWeek);
                    SettingsHelper.a(getContext()).b(System.currentTimeMillis());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

}
