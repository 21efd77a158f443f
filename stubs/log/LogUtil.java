// Stand-in for the phone maker's log helper LogUtil: writes to the Android log.
package log;

import android.util.Log;

public class LogUtil {
    public static void debug(String p0, String p1) {
        Log.d(p0, p1);
    }

    public static void info(String p0, String p1) {
        Log.i(p0, p1);
    }
}
