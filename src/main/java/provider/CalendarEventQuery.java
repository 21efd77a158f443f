/*
 * Queries the calendar instances table from the current moment up to endTime. The projection is
 * null, so every column comes back.
 */
package provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;

import app.util2.LogUtils;

/**
 * Reads the calendar's event instances for the morning broadcast.
 */
public class CalendarEventQuery {

    /**
     * @return every column of the instances from now until endTime, earliest first; null when the
     * calendar cannot be read (no provider or no permission)
     */
    public static Cursor queryEvents(ContentResolver resolver, long endTime) {
        try {
            return CalendarContract.Instances.query(resolver, null, System.currentTimeMillis(), endTime);
        } catch (Exception e) {
            // Any exception, such as a denied calendar permission, is logged and turned into null,
            // so callers must check the result before use.
            LogUtils.logErrorTagged("CalendarEventQuery", "queryEvents = e:" + e);
            return null;
        }
    }
}
