/*
 * Serves timer presets and running timer instances from one SQLite database, through content URIs
 * that a static UriMatcher sorts into four cases: every timer, one timer by id, every instance, or
 * one instance by id. Every write first gets the writable database from the helper built in
 * onCreate. After the write it notifies observers with NOTIFY_FLAGS. Queries register the URI on
 * the returned cursor, so those notifications make observers re-query. Inserts into and deletes
 * from the timers table also schedule an alarm refresh on a thread pool, so the caller's thread
 * does not wait on it.
 */
package com.android.BBKClock.timer.database;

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
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.BBKClock.alarmclock.AlarmDataManager;
import com.android.BBKClock.r.alarm.DatabaseQueryErrorBean;

import java.util.Arrays;

import app.analytics.EventTracker;
import app.util2.FeatureFlags;
import app.util2.LogUtils;
import app.util2.ThreadPoolUtils;

public class TimerProvider
    extends ContentProvider {
  /**
   * Unknown URIs match as -1, and every operation rejects that with an exception; codes 1 to 4 are
   * assigned in the static block at the end of the class.
   */
  private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
  public static final Uri TIMERS_URI = Uri.parse("content://com.android.BBKClock/timers");
  public static final Uri INSTANCE_URI = Uri.parse("content://com.android.BBKClock/timers/instance");
  public static final String[] TIMER_COLUMNS = new String[] {
      "_id", "hour", "minute", "second", "label", "preset_timer"
  };
  public static final String[] INSTANCE_COLUMNS = new String[] {
      "_id", "total_time", "remain_time", "label", "status", "last_start_time", "last_start_time_utc", "uuid"
  };
  /**
   * Chosen once when the class loads, from a feature check, and passed to every notifyChange call
   * in this provider.
   */
  public static final int NOTIFY_FLAGS = FeatureFlags.isNotifyNoDelaySupported() ? 32768 : 1;
  
  private SQLiteOpenHelper dbHelper;
  
  /**
   * This helper and the two below are identical, and each runs only on the thread pool after a
   * timers-table insert or delete.
   */
  private void refreshAlarmsForTimers(){
    AlarmDataManager.getInstance(getContext()).refresh();
  }
  
  private void refreshAlarmsForInstances(){
    AlarmDataManager.getInstance(getContext()).refresh();
  }
  
  private void refreshAlarmsAfterInsert(){
    AlarmDataManager.getInstance(getContext()).refresh();
  }
  
  /**
   * Sends the match code and exception text to analytics, so failed queries are recorded even
   * though callers only see a null cursor.
   */
  private void logQueryError(String message)
  {
    EventTracker.reportMap("100|10017", new DatabaseQueryErrorBean("2", message));
  }
  
  @Override
  public int delete(@NonNull Uri uri, String where, String[] whereArgs)
  {
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    String urlString = String.valueOf(uri);
    String paramsString = Arrays.toString(whereArgs);
    LogUtils.logDebug("TimerProvider", "delete uri =  " + urlString + ",where = " + where + ", whereArgs = " + paramsString + "  ,URL_MATCHER.match(uri) = " + URI_MATCHER.match(uri));
    int i;
    switch (URI_MATCHER.match(uri))
    {
    default: 
      throw new IllegalArgumentException("Cannot delete from uri: " + uri);
    case 4: 
      String uriId = uri.getLastPathSegment();
      // The id from the URI is ANDed with the caller's filter, so ".../timers/instance/7" with
      // where "status=1" deletes by "_id=7 AND (status=1)", while the whereArgs still bind only to
      // the caller's part.
      if (TextUtils.isEmpty(where)) {
        where = "_id=" + uriId;
      } else {
        where = "_id=" + uriId + " AND (" + where + ")";
      }
      i = writableDatabase.delete("instance", where, whereArgs);
      break;
    case 3: 
      i = writableDatabase.delete("instance", where, whereArgs);
      break;
    case 2: 
      String timerId = (String)uri.getPathSegments().get(1);
      if (TextUtils.isEmpty(where)) {
        where = "_id=" + timerId;
      } else {
        where = "_id=" + timerId + " AND (" + where + ")";
      }
      i = writableDatabase.delete("timers", where, whereArgs);
      // Deleting a timer refreshes alarms in the background; instance deletes under codes 3 and 4
      // never trigger a refresh.
      ThreadPoolUtils.getInstance().execute(() -> TimerProvider.this.refreshAlarmsForInstances());
      break;
    case 1: 
      i = writableDatabase.delete("timers", where, whereArgs);
      ThreadPoolUtils.getInstance().execute(TimerProvider.this::refreshAlarmsForTimers);
    }
    // The URI is notified as given, even when no rows were deleted.
    if (getContext() != null) {
      getContext().getContentResolver().notifyChange(uri, null, NOTIFY_FLAGS);
    }
    return i;
  }
  
  @Override
  public String getType(@NonNull Uri uri)
  {
    // No MIME type is reported for any URI.
    return null;
  }
  
  @Override
  public Uri insert(@NonNull Uri uri, ContentValues values)
  {
    long rowId;
    LogUtils.logDebug("TimerProvider", "insert = uri:" + uri);
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    // Only the collection URIs (codes 1 and 3) accept inserts; an id-bearing URI throws.
    switch (URI_MATCHER.match(uri))
    {
    default: 
      throw new IllegalArgumentException("Cannot insert into URI: " + uri);
    case 3: 
      rowId = writableDatabase.insert("instance", null, values);
      break;
    case 1: 
      rowId = writableDatabase.insert("timers", null, values);
      ThreadPoolUtils.getInstance().execute(() -> TimerProvider.this.refreshAlarmsAfterInsert());
    }
    // SQLiteDatabase.insert returns -1 on failure, which becomes an SQLException; a timer inserted
    // as row 5 returns and notifies ".../timers/5".
    if (rowId >= 0L)
    {
      Uri rowUri = ContentUris.withAppendedId(uri, rowId);
      if (getContext() != null) {
        getContext().getContentResolver().notifyChange(rowUri, null, NOTIFY_FLAGS);
      }
      return rowUri;
    }
    throw new SQLException("Failed to insert row into " + uri);
  }
  
  @Override
  public boolean onCreate()
  {
    LogUtils.logDebug("TimerProvider", "TimerProvider onCreate()");
    Context context = getContext();
    Context dpsContext = context;
    // With direct boot, MyTimers.db is moved into device-protected storage so it can be opened
    // before the user unlocks; if the move fails, it is only logged and the helper still opens the
    // database in that storage.
    if (FeatureFlags.isDirectBootSupported())
    {
      dpsContext = context.createDeviceProtectedStorageContext();
      if (!dpsContext.moveDatabaseFrom(context, "MyTimers.db")) {
        LogUtils.logErrorTagged("TimerProvider", "TimerProvider Failed to migrate database");
      }
    }
    dbHelper = TimerDataBaseHelper.getInstance(dpsContext);
    return true;
  }
  
  @Override
  public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    int i = URI_MATCHER.match(uri);
    switch (i)
    {
    default: 
      throw new IllegalArgumentException("Unknown uri:" + uri);
    case 4: 
      queryBuilder.setTables("instance");
      // The id restriction is added separately from the caller's selection, and the query builder
      // combines the two with AND.
      queryBuilder.appendWhere("_id=");
      queryBuilder.appendWhere(uri.getLastPathSegment());
      break;
    case 3: 
      queryBuilder.setTables("instance");
      break;
    case 2: 
      queryBuilder.setTables("timers");
      queryBuilder.appendWhere("_id=");
      queryBuilder.appendWhere((CharSequence)uri.getPathSegments().get(1));
      break;
    case 1: 
      queryBuilder.setTables("timers");
    }
    Cursor cursor;
    try
    {
      // SQLiteException is caught: the query returns null and is reported with the match code, for
      // example "4_" followed by the exception text.
      cursor = queryBuilder.query(dbHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }
    catch (SQLiteException e)
    {
      LogUtils.logErrorTagged("TimerProvider", "query error:" + e);
      logQueryError(String.valueOf(i) + "_" + e);
      cursor = null;
    }
    // Registering the URI lets the notifyChange calls from delete, insert and update reach
    // observers of this cursor.
    if ((cursor != null) && (getContext() != null)) {
      cursor.setNotificationUri(getContext().getContentResolver(), uri);
    }
    return cursor;
  }
  
  @Override
  public int update(@NonNull Uri uri, ContentValues values, String where, String[] whereArgs)
  {
    int match = URI_MATCHER.match(uri);
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    long id = 0L;
    // Update ignores where and whereArgs and always filters by the id in the URI; collection URIs
    // (codes 1 and 3) throw.
    switch (match)
    {
    default: 
      throw new UnsupportedOperationException("Cannot update URL: " + uri);
    case 2: 
      String idString = (String)uri.getPathSegments().get(1);
      try
      {
        // If the segment does not parse, id stays 0 and the update runs with "_id=0".
        id = Long.parseLong(idString);
      }
      catch (NumberFormatException e)
      {
        LogUtils.logErrorTagged("TimerProvider", "parseLong error:" + e);
      }
      int i = writableDatabase.update("timers", values, "_id=" + id, null);
      if (getContext() != null) {
        getContext().getContentResolver().notifyChange(uri, null, NOTIFY_FLAGS);
      }
      return i;
    // Code 4 leaves the switch and is handled by the instance-table update below; updates never
    // schedule an alarm refresh.
    case 4: 
      break;
    }
    String uriString = uri.getLastPathSegment();
    try
    {
      long parsedId = Long.parseLong(uriString);
      id = parsedId;
    }
    catch (NumberFormatException e)
    {
      LogUtils.logErrorTagged("TimerProvider", "parseLong error:" + e);
    }
    int j = writableDatabase.update("instance", values, "_id=" + id, null);
    if (getContext() != null) {
      getContext().getContentResolver().notifyChange(uri, null, NOTIFY_FLAGS);
    }
    return j;
  }
  
  static
  {
    // "#" matches only digits, so "timers/instance" does not match code 2 and resolves to code 3.
    URI_MATCHER.addURI("com.android.BBKClock", "timers", 1);
    URI_MATCHER.addURI("com.android.BBKClock", "timers/#", 2);
    URI_MATCHER.addURI("com.android.BBKClock", "/timers/instance", 3);
    URI_MATCHER.addURI("com.android.BBKClock", "/timers/instance/#", 4);
  }
}
