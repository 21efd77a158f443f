/*
 * Exposes the citylist_table SQLite table through a content provider whose URI paths only choose
 * which operation runs. The database comes from the shared TimeProviderHelp instance fetched in
 * onCreate. Every operation passes the caller's selection, arguments, values and sort order
 * straight through. A path that does not match the called operation is ignored rather than
 * rejected, so the caller gets a null cursor or a zero count and no error.
 */
package com.android.BBKClock.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.BBKClock.utils.Logger;

public class TimeContentProvider extends ContentProvider {

    /**
     * Set once in onCreate, and all four data methods dereference it, so they only work after the
     * provider has been created.
     */
    private TimeProviderHelp dbHelper;

    /**
     * Several codes lead to the same operation; for example 1, 4 and 5 all run the identical query
     * on citylist_table.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("bbktime-provider", "query_world_time", 1);
        uriMatcher.addURI("bbktime-provider", "query_world_time_by_id", 4);
        uriMatcher.addURI("bbktime-provider", "add_world_time", 2);
        uriMatcher.addURI("bbktime-provider", "insert_world_time", 3);
        uriMatcher.addURI("bbktime-provider", "query_add_world_time", 5);
        uriMatcher.addURI("bbktime-provider", "delete_world_time", 6);
        uriMatcher.addURI("bbktime-provider", "update_world_time", 7);
        uriMatcher.addURI("bbktime-provider", "init_database", 8);
    }

    @Override
    public boolean onCreate() {
        Logger.d("TimeContentProvider", (Object) "onCreate");
        dbHelper = TimeProviderHelp.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        Logger.d("TimeContentProvider", (Object) ("query = uri:" + uri));
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
            case 4:
            case 5:
                // moveToFirst puts the cursor on the first row before it is returned; on an empty
                // result the call returns false and the cursor holds no rows.
                cursor = db.query("citylist_table", columns, selection, selectionArgs, null, null, sortOrder);
                cursor.moveToFirst();
                break;
            default:
                break;
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d("TimeContentProvider", (Object) ("insert = uri:" + uri));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 2:
            case 3:
                db.insert("citylist_table", null, values);
                break;
        }
        // The request URI is returned unchanged and the result of db.insert is dropped, so callers
        // never get the new row id.
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.d("TimeContentProvider", (Object) ("update = uri:" + uri));
        SQLiteDatabase db;
        switch (uriMatcher.match(uri)) {
            case 7:
                db = dbHelper.getWritableDatabase();
                db.update("citylist_table", values, selection, selectionArgs);
                break;
        }
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.d("TimeContentProvider", (Object) ("delete = uri:" + uri));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 6:
                db.delete("citylist_table", selection, selectionArgs);
                break;
        }
        return 0;
    }
}
