/*
 * Stores countdown timers in one SQLite table, timers, and serves it through a content provider
 * with a collection URI and a per-row URI. Queries may use either URI, inserts and deletes only
 * the collection, and updates only a single row; anything else throws. Each write notifies
 * observers of the URI it touched, and query cursors register on their own URI, so views backed by
 * a query can refresh after writes. The nested helper is a per-process singleton that creates the
 * schema and rebuilds it, dropping all rows, when the stored version differs.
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
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.android.BBKClock.utils.Logger;

public class TimerProvider extends ContentProvider{


    /**
     * Code 1 is the whole table and code 2 one row; the # wildcard matches only digits, so the id
     * segment parsed later is a digit string.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.android.BBKClock", "timers", 1);
        uriMatcher.addURI("com.android.BBKClock", "timers/#", 2);
    }

    public static final Uri CONTENT_URI =
            Uri.parse( "content://com.android.BBKClock/timers");

    /**
     * Same order as the CREATE statement, so a query with this projection returns _id at index 0
     * through status at index 7.
     */
    public static final String[] TIMER_COLUMNS = {"_id", "hour", "minute", "second", "label", "alarm_time", "alert_uri", "status"};


    private SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        Logger.d("TimerProvider", (Object) "TimerProvider onCreate()");
        dbHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
           case 1:
               qb.setTables("timers");
               break;
            case 2:
                qb.setTables("timers");
                qb.appendWhere("_id=");
                qb.appendWhere(String.valueOf(Long.parseLong(uri.getPathSegments().get(1))));
                break;
            default:throw new IllegalArgumentException("Unknown URL " + uri);
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            Logger.e("TimerProvider","db open error");
            // If the helper cannot open the database, the file is opened directly by path in
            // read-write mode; a second failure propagates to the caller.
            db = SQLiteDatabase.openDatabase("/data/data/com.android.BBKClock/databases/MyTimers.db",
                    null, SQLiteDatabase.OPEN_READWRITE);
        }

        Cursor c = qb.query(
                db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        if (c != null && getContext()!=null) {
            // Registers the cursor on the request URI so the notifyChange calls in insert, delete
            // and update reach it.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        Logger.d("TimerProvider", (Object) ("TimerProvider = insert url=" + url));
        SQLiteDatabase db;

        if (uriMatcher.match(url) != 1) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        db = dbHelper.getWritableDatabase();

        long rowId = db.insert("timers", null, initialValues);

        // SQLiteDatabase.insert reports failure as -1, which becomes an exception here rather than
        // a row URI.
        if (rowId < 0) {throw new SQLException("Failed to insert row into " + url);}

        Uri uri = ContentUris.withAppendedId(CONTENT_URI, rowId);
        if (getContext()!=null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return uri;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = null;
        db = dbHelper.getWritableDatabase();

        int count;
        switch (uriMatcher.match(url)) {
            case 1:
                // The where clause is passed through unchanged; a null where deletes every timer.
                count = db.delete("timers", where, whereArgs);
                if (getContext()!=null) {
                    getContext().getContentResolver().notifyChange(url, null);
                }
                break;
            default: throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        return count;
    }



    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count;
        long rowId = 0;
        int match = uriMatcher.match(url);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match) {
            case 2:
                String segment = url.getPathSegments().get(1);
                rowId = Long.parseLong(segment);
                // The caller's where and whereArgs are ignored; only the URI id picks the row, and
                // count is 0 when no row has that id.
                count = db.update("timers", values, "_id=" + rowId, null);
                if (getContext()!=null) {
                    getContext().getContentResolver().notifyChange(url, null);
                }
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }

        return count;
    }


    private static class DatabaseHelper extends SQLiteOpenHelper{

        /**
         * Created on the first getInstance call with that call's context and reused by every later
         * call in the process.
         */
        private static DatabaseHelper instance =null;
        private Context mContext = null;

        public DatabaseHelper(Context context){
            super(context, "MyTimers.db", null, 1);
            Logger.d("TimerProvider", (Object) "TimerDatabaseHelper()");
            this.mContext = context;
        }



        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.d("TimerProvider", (Object) "DatabaseHelper onCreate()");
            try {
                Logger.d("TimerProvider", (Object) "create table");
                // New rows get status 2 and alarm_time 0 unless the insert supplies them; a
                // failure here is only logged.
                db.execSQL("CREATE TABLE timers (_id INTEGER PRIMARY KEY,hour INTEGER, minute INTEGER, second INTEGER, label TEXT, alarm_time LONG  DEFAULT 0, alert_uri TEXT, status INTEGER DEFAULT 2);");
            } catch (Exception e) {
                Logger.e("TimerProvider","exception:" +e);
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.d("TimerProvider", (Object) ("DatabaseHelper onUpgrade()" + "oldVersion:"+oldVersion+" currentVersion:"+newVersion));
            // The helper is built with version 1, so this runs only when the file records another
            // version, and every stored timer is lost with the old table.
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS timers");
                onCreate(db);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.d("TimerProvider", (Object) "DatabaseHelper onDowngrade()" );

                db.execSQL("DROP TABLE IF EXISTS timers");
                onCreate(db);
        }

        static synchronized DatabaseHelper getInstance(Context context) {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
            return instance;
        }
    }
}
