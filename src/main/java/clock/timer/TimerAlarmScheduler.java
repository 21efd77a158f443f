/*
 * All methods are static and go through the content resolver with the instance URI. Most names
 * only forward to four workers: queryTimers, addTimer, updateTimer and deleteTimers. Errors are
 * logged and swallowed, so no caller sees an exception. A failed query shows only as an empty or
 * shorter list.
 */
package clock.timer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.timer.database.TimerProvider;

import java.util.ArrayList;
import java.util.List;

import app.util2.LogUtils;

/**
 * Stores the timer instances (running or paused timers) in the instance table of TimerProvider.
 * Adding a timer also sets its alarm and notification; updating and removing touch the stored
 * row only, the callers cancel or set the alarm and notification themselves.
 */
public class TimerAlarmScheduler {
    private static final String TAG = "TimerAlarmScheduler";

    /**
     * Stored instances matching the selection (null for all), in id order; empty when none.
     */
    public static List<TimerInstance> queryTimers(Context context, String selection) {
        // Created before the query, so every failure path still returns a list and never null.
        List<TimerInstance> timers = new ArrayList<>();
        // The sort argument gives ascending id order, and the cursor is closed even when building
        // a row throws.
        try (Cursor cursor = context.getContentResolver().query(TimerProvider.INSTANCE_URI,
                TimerProvider.INSTANCE_COLUMNS, selection, null, "_id ASC")) {
            // A null cursor, which the resolver can return when the provider cannot be reached,
            // yields the empty list.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    timers.add(new TimerInstance(cursor));
                }
            }
        } catch (Exception e) {
            // Rows added before the failure stay in the list, so the result can be partial.
            LogUtils.logErrorTagged(TAG, "queryTimers error:" + e);
        }
        return timers;
    }

    public static List<TimerInstance> getAllTimers(Context context, String selection) {
        return queryTimers(context, selection);
    }

    public static List<TimerInstance> loadTimers(Context context, String selection) {
        return queryTimers(context, selection);
    }

    /**
     * Inserts the timer, takes the new row id, then sets its alarm and notification when it runs.
     */
    public static void addTimer(Context context, TimerInstance timer) {
        try {
            Uri uri = context.getContentResolver().insert(TimerProvider.INSTANCE_URI, timer.toContentValues());
            if (uri != null) {
                // The new row id is the last path segment of the returned URI, for example 7 from
                // a URI ending in /7, cast to int.
                timer.setId((int) ContentUris.parseId(uri));
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "addTimer error:" + e);
            // A failed insert stops here, so no alarm or notification is set for it.
            return;
        }
        // A paused timer gets no alarm but still has its notification updated.
        if (timer.isRunning()) {
            TimerAlarmManagerUtils.setTimerAlarm(context, timer);
        }
        TimerNotificationUtils.updateTimerNotification(context, timer);
    }

    public static void saveTimer(Context context, TimerInstance timer) {
        addTimer(context, timer);
    }

    public static void startTimer(Context context, TimerInstance timer) {
        addTimer(context, timer);
    }

    public static void updateTimer(Context context, TimerInstance timer) {
        // A negative id is skipped without touching the provider.
        if (timer.getId() < 0) {
            return;
        }
        try {
            // Overwrites the stored row from the timer's values; the alarm and notification are
            // left as they are.
            context.getContentResolver().update(
                    ContentUris.withAppendedId(TimerProvider.INSTANCE_URI, timer.getId()),
                    timer.toContentValues(), null, null);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "updateTimer error:" + e);
        }
    }

    public static void update(Context context, TimerInstance timer) {
        updateTimer(context, timer);
    }

    public static void reschedule(Context context, TimerInstance timer) {
        updateTimer(context, timer);
    }

    /**
     * Removes the stored instances with these ids; a reset or finished timer keeps no row.
     */
    public static void deleteTimers(Context context, List<Integer> timerIds) {
        // Each id is deleted on its own, so one failing delete does not stop the rest. An empty
        // list does nothing. A null list throws, since the loop is outside the try.
        for (int id : timerIds) {
            if (id < 0) {
                continue;
            }
            try {
                context.getContentResolver().delete(
                        ContentUris.withAppendedId(TimerProvider.INSTANCE_URI, id), null, null);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "deleteTimers error:" + e);
            }
        }
    }

    /**
     * This and the three methods below only forward to deleteTimers, so none of them cancels an
     * alarm.
     */
    public static void cancelTimers(Context context, List<Integer> timerIds) {
        deleteTimers(context, timerIds);
    }

    public static void remove(Context context, List<Integer> timerIds) {
        deleteTimers(context, timerIds);
    }

    public static void cancelScheduled(Context context, List<Integer> timerIds) {
        deleteTimers(context, timerIds);
    }

    public static void resetTimerState(Context context, List<Integer> timerIds) {
        deleteTimers(context, timerIds);
    }
}
