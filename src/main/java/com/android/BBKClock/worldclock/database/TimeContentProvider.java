/*
 * Stores and serves the world-clock city list in citylist_table through a content provider under
 * the "bbktime-provider" authority. Each operation matches the incoming URI against a fixed set of
 * path codes, and only a matching path reaches the database; any other URI leaves the table
 * untouched. All operations share one database helper set in onCreate, so onCreate must run before
 * any query, insert, delete or update call.
 */
package com.android.BBKClock.worldclock.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.util2.LogUtils;

public class TimeContentProvider extends ContentProvider {

    private static final int QUERY_WORLD_TIME = 1;
    private static final int ADD_WORLD_TIME = 2;
    private static final int INSERT_WORLD_TIME = 3;
    private static final int QUERY_WORLD_TIME_BY_ID = 4;
    private static final int QUERY_ADD_WORLD_TIME = 5;
    private static final int DELETE_WORLD_TIME = 6;
    private static final int UPDATE_WORLD_TIME = 7;
    private static final int INIT_DATABASE = 8;

    //constant
    private static final String KEY_URI_STRING = "bbktime-provider";
    /**
     * Maps each registered path to one of the codes above; an unregistered path yields NO_MATCH
     * (-1) and falls to the default branch of each switch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The CRUD methods dereference this without a null check.
     */
    private TimeProviderHelp dbHelper = null;

    static {
        // All three query paths run the same table query, and both add and insert paths run the
        // same insert, so which of them a caller uses does not change what is read or written.
        uriMatcher.addURI(KEY_URI_STRING, "query_world_time", QUERY_WORLD_TIME);//1
        uriMatcher.addURI(KEY_URI_STRING, "query_world_time_by_id", QUERY_WORLD_TIME_BY_ID);//4
        uriMatcher.addURI(KEY_URI_STRING, "add_world_time", ADD_WORLD_TIME);//2
        uriMatcher.addURI(KEY_URI_STRING, "insert_world_time", INSERT_WORLD_TIME);//3
        uriMatcher.addURI(KEY_URI_STRING, "query_add_world_time", QUERY_ADD_WORLD_TIME);//5
        uriMatcher.addURI(KEY_URI_STRING, "delete_world_time", DELETE_WORLD_TIME);//6
        uriMatcher.addURI(KEY_URI_STRING, "update_world_time", UPDATE_WORLD_TIME);//7
        uriMatcher.addURI(KEY_URI_STRING, "init_database", INIT_DATABASE);//8
    }

    @Override
    public boolean onCreate() {
        LogUtils.logDebug("TimeContentProvider", "onCreate");
        dbHelper = TimeProviderHelp.getInstance(getContext());
        // Returning true tells the framework the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogUtils.logDebug("TimeContentProvider", "delete = uri:" + uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only delete_world_time deletes. Selection and selectionArgs pass straight through, so a
        // null selection removes every row. The deleted-row count is not passed back, and callers
        // always receive 0.
        final int choice = uriMatcher.match(uri);
        switch (choice) {
            case DELETE_WORLD_TIME:
                db.delete("citylist_table", selection, selectionArgs);
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LogUtils.logDebug("TimeContentProvider", "insert = uri:" + uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int choice = uriMatcher.match(uri);
        // The returned URI is the request URI itself and does not carry the new row id.
        switch (choice) {
            case ADD_WORLD_TIME:
            case INSERT_WORLD_TIME:
                db.insert("citylist_table", null, values);
                break;
            default:
                break;
        }
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        LogUtils.logDebug("TimeContentProvider", "query = uri:" + uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        final int choice = uriMatcher.match(uri);
        switch (choice) {

            case QUERY_WORLD_TIME:
            case QUERY_WORLD_TIME_BY_ID:
            case QUERY_ADD_WORLD_TIME:
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("citylist_table");
                // Strict mode makes the builder validate the selection clause before the query
                // runs.
                builder.setStrict(true);
                c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                // The cursor comes back already on its first row; for an empty result moveToFirst
                // returns false. For an unmatched URI c stays null, so callers must check for
                // null.
                c.moveToFirst();
                break;
            default:
                break;

        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        LogUtils.logDebug("TimeContentProvider", "update = uri:" + uri);
        final int choice = uriMatcher.match(uri);
        // Only update_world_time writes. The affected-row count is dropped, and 0 is returned
        // either way.
        switch (choice) {

            case UPDATE_WORLD_TIME:
                dbHelper.getWritableDatabase().update("citylist_table", values, selection, selectionArgs);
                break;
            default:
                break;
        }
        return 0;
    }

}
