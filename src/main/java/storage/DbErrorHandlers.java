/*
 * Builds SQLiteDatabase open parameters whose error handler logs and reports a corrupt timer
 * database before passing it to the platform's default handling.
 */
package storage;

import android.content.Context;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.android.BBKClock.r.alarm.ReportDBErrorBean;

import app.analytics.EventTracker;
import app.util2.LogUtils;

/**
 * Open parameters for the timer database: a corrupt file is reported (type 1, the timer
 * database) and then handled as Android does by default, which deletes it so it is created anew.
 */
public class DbErrorHandlers {

    public static SQLiteDatabase.OpenParams createOpenParams(Context context) {
        return new SQLiteDatabase.OpenParams.Builder()
                .setErrorHandler(dbObj -> {
                    LogUtils.logErrorTagged("DbErrorHandlers", "timer database corrupted: " + dbObj.getPath());
                    // Reporting runs before the default handler, which deletes the file.
                    // String.valueOf writes a null path as text instead of throwing.
                    EventTracker.reportMap("100|10017",
                            new ReportDBErrorBean("1", String.valueOf(dbObj.getPath()), "", "1"));
                    new DefaultDatabaseErrorHandler().onCorruption(dbObj);
                })
                .build();
    }
}
