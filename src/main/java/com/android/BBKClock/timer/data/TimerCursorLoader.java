/*
 * Background loader that queries the timers and instance tables through the content resolver and
 * returns both cursors in one SparseArray, under key 1 for timers (ordered by _id) and key 2 for
 * instances. Each cursor gets a ForceLoadContentObserver, so a change to its data triggers a fresh
 * load, and the previous cursors are released only after the new ones are stored. On overseas
 * builds, each load first migrates legacy timers while RingtoneBackup reports they are not yet
 * migrated. Every start of loading forces a new query, and a reset closes both cursors.
 */
package com.android.BBKClock.timer.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.android.BBKClock.timer.database.TimerProvider;

import app.prefs.RingtoneBackup;

import app.util2.LogUtils;
import app.util2.OverseasChecker;

import clock.timer.TimerMigrator;

public class TimerCursorLoader extends AsyncTaskLoader<SparseArray<Cursor>> {

    @SuppressLint("StaticFieldLeak")
    private final Context appContext;
    private Cursor timersCursor = null;
    private Cursor instancesCursor = null;
    /**
     * The same array object is refilled and returned on every load, and a null query result is
     * stored as null under its key.
     */
    private SparseArray<Cursor> cursors = new SparseArray<>();
    final ForceLoadContentObserver timersObserver;
    final ForceLoadContentObserver instancesObserver;

    public TimerCursorLoader(@NonNull Context context) {
        super(context);
        this.appContext = context;
        this.timersObserver = new ForceLoadContentObserver();
        this.instancesObserver = new ForceLoadContentObserver();
    }

    @Nullable
    @Override
    public SparseArray<Cursor> loadInBackground() {
        // Migration runs before the queries so they see the migrated rows.
        if (OverseasChecker.getInstance().isOverseas()) {
            if (!RingtoneBackup.isTimerMigrated(appContext.getApplicationContext())) {
                TimerMigrator.migrateTimers(appContext.getApplicationContext());
            }
        }
        try {
            Cursor oldTimersCursor = timersCursor;
            Cursor oldInstancesCursor = instancesCursor;
            timersCursor = getContext().getContentResolver().query(TimerProvider.TIMERS_URI,
                    TimerProvider.TIMER_COLUMNS, null, null, "_id  ASC");
            instancesCursor = getContext().getContentResolver().query(TimerProvider.INSTANCE_URI,
                    TimerProvider.INSTANCE_COLUMNS, null, null, null);
            if (timersCursor != null) {
                timersCursor.registerContentObserver(timersObserver);
            }
            if (instancesCursor != null) {
                instancesCursor.registerContentObserver(instancesObserver);
            }
            // If either query throws, the catch skips the puts and releases, and the array keeps
            // its earlier entries.
            cursors.put(1, timersCursor);
            cursors.put(2, instancesCursor);
            releaseCursor(oldTimersCursor, timersObserver);
            releaseCursor(oldInstancesCursor, instancesObserver);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerCursorLoader", "loadInBackground" + " e=  " + e);
        }
        return cursors;
    }

    private void releaseCursor(Cursor cursor, ForceLoadContentObserver observer) {
        if (cursor != null) {
            cursor.unregisterContentObserver(observer);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onStartLoading() {
        // No cached result is delivered; each start runs the queries again.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Closes both cursors and nulls the fields; the null checks cover a load that never ran or a
     * query that returned null, and errors are only logged.
     */
    @Override
    protected void onReset() {
        super.onReset();
        LogUtils.logDebug("TimerCursorLoader", "onReset");
        onStopLoading();
        try {
            if (timersCursor != null) {
                timersCursor.unregisterContentObserver(timersObserver);
                if (!timersCursor.isClosed()) {
                    timersCursor.close();
                }
            }
            timersCursor = null;
            if (instancesCursor != null) {
                instancesCursor.unregisterContentObserver(instancesObserver);
                if (!instancesCursor.isClosed()) {
                    instancesCursor.close();
                }
            }
            instancesCursor = null;
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerCursorLoader", "onReset" + " e=  " + e);
        }
    }
}
