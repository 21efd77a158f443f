/*
 * Builds fresh open parameters on each call, and their only setting is an error handler. The
 * handler logs the corrupt file's path, then passes the database to the platform's default
 * handler.
 */
package errorhandler;

import android.content.Context;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.util2.LogUtils;

/**
 * Open parameters of the alarm database: when the file turns out to be corrupt it is deleted (the
 * platform's default handling) after a log line, so the database is created again and
 * AlarmDataManager puts the copied alarms back.
 */
public final class AlarmDbErrorHandlers {
    private AlarmDbErrorHandlers() {
    }

    public static SQLiteDatabase.OpenParams getHandler(Context context) {
        final DefaultDatabaseErrorHandler fallback = new DefaultDatabaseErrorHandler();
        return new SQLiteDatabase.OpenParams.Builder()
                .setErrorHandler(db -> {
                    LogUtils.logErrorTagged("AlarmDbErrorHandlers", "corrupt database:" + db.getPath());
                    // Logging comes first because the default handler deletes the file, after
                    // which the path no longer names an existing database.
                    fallback.onCorruption(db);
                })
                .build();
    }
}
