/*
 * save queries a provider URI for all columns, turns each row into a JSON object of its non-null
 * values as strings, and stores the array as one preference string. restore parses that string
 * back and inserts each object as a row of the named table. The singleton keeps the application
 * context, and the copy lives in its own preferences file apart from the databases.
 */
package com.android.BBKClock.alarmclock;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.BBKClock.timer.database.TimerProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import app.util2.LogUtils;

/**
 * Keeps a copy of the alarm and timer tables apart from their databases. The providers refresh the
 * copy after each change; when a database has to be created again (lost or broken file), its rows
 * come back from the copy instead of the defaults.
 */
public final class AlarmDataManager {
    private static final String TAG = "AlarmDataManager";
    private static final String PREFS = "alarm_data_backup";
    private static final String KEY_ALARMS = "alarms";
    private static final String KEY_TIMERS = "timers";
    private static final String KEY_INSTANCES = "instance";
    private static volatile AlarmDataManager instance;
    private final Context context;

    private AlarmDataManager(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static AlarmDataManager getInstance(Context context) {
        // Double-checked locking on a volatile field; the context passed on any later call is
        // ignored.
        if (instance == null) {
            synchronized (AlarmDataManager.class) {
                if (instance == null) {
                    instance = new AlarmDataManager(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Copies the alarms table after a change.
     */
    public void reloadAlarms() {
        save(KEY_ALARMS, Alarm.AlarmColumns.CONTENT_URI);
    }

    /**
     * Copies the timer tables after a change.
     */
    public void refresh() {
        save(KEY_TIMERS, TimerProvider.TIMERS_URI);
        // Each key is saved on its own, so if one query fails the other still updates and the
        // failed one keeps its older copy.
        save(KEY_INSTANCES, TimerProvider.INSTANCE_URI);
    }

    /**
     * Puts the copied alarms into a newly created alarms table. False when there is no copy.
     */
    public boolean insertDefaultAlarms(SQLiteDatabase db) {
        return restore(db, KEY_ALARMS, "alarms");
    }

    /**
     * Puts the copied timers into newly created timer tables. False when there is no copy.
     */
    public boolean restoreTimers(SQLiteDatabase db) {
        boolean restored = restore(db, KEY_TIMERS, "timers");
        // The result reflects the timers table only, while instance rows are restored whatever it
        // returned. With no timer copy but saved instances, this inserts the instances and still
        // returns false.
        restore(db, KEY_INSTANCES, "instance");
        return restored;
    }

    private void save(String key, Uri uri) {
        JSONArray rows = new JSONArray();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Null columns are left out, so on restore they take the table's default.
                    // Every other value is kept as text, for example 7 stored as the string 7.
                    if (!cursor.isNull(i)) {
                        row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                rows.put(row);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "save " + key + ":" + e);
            // The partly built array is dropped and the older copy stays.
            return;
        }
        // apply() writes the preferences in the background.
        prefs().edit().putString(key, rows.toString()).apply();
    }

    private boolean restore(SQLiteDatabase db, String key, String table) {
        String stored = prefs().getString(key, null);
        if (stored == null) {
            return false;
        }
        try {
            JSONArray rows = new JSONArray(stored);
            // An empty copy counts as none, so the caller falls back to its defaults.
            if (rows.length() == 0) {
                return false;
            }
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                Iterator<String> columns = row.keys();
                while (columns.hasNext()) {
                    String column = columns.next();
                    values.put(column, row.getString(column));
                }
                // SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so such a
                // row is skipped and the method still returns true.
                db.insert(table, null, values);
            }
            LogUtils.logDebug(TAG, "restored " + rows.length() + " rows of " + table);
            return true;
        } catch (JSONException e) {
            LogUtils.logErrorTagged(TAG, "restore " + table + ":" + e);
            // Rows inserted before a parse error stay in the table even though false is returned.
            return false;
        }
    }
}
