// Stand-in for the phone maker's UI library's log helper (logger.LogUtil): writes to Android's log.
package logger;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
