/*
 * Writes TimerBean rows to TimerProvider's timers URI through the content resolver. Every write
 * catches and logs its own exception, so callers never learn whether a row changed.
 */
package data;

import android.content.ContentUris;
import android.content.Context;

import com.android.BBKClock.timer.bean.TimerBean;
import com.android.BBKClock.timer.database.TimerProvider;

import java.util.List;

import app.util2.LogUtils;

/**
 * Saved timers and presets (the timers table of TimerProvider): add, change and delete rows.
 */
public class TimerDbHelper {
    private static final String TAG = "TimerDbHelper";

    public static void insert(Context context, TimerBean bean) {
        try {
            context.getContentResolver().insert(TimerProvider.TIMERS_URI, bean.toContentValues());
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "insert error:" + e);
        }
    }

    public static void update(Context context, TimerBean bean) {
        try {
            // The row is addressed by appending the bean's id to the URI with no selection, so a
            // bean whose id has no row changes nothing.
            context.getContentResolver().update(ContentUris.withAppendedId(TimerProvider.TIMERS_URI, bean.getId()),
                    bean.toContentValues(), null, null);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "update error:" + e);
        }
    }

    public static void delete(Context context, List<TimerBean> beans) {
        // Each delete has its own try, so one failing bean is logged and the rest of the list is
        // still deleted.
        for (TimerBean bean : beans) {
            try {
                context.getContentResolver().delete(ContentUris.withAppendedId(TimerProvider.TIMERS_URI, bean.getId()),
                        null, null);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "delete error:" + e);
            }
        }
    }
}
