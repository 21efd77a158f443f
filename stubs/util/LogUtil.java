// Stand-in for the phone maker's log helper LogUtil: writes to the Android log.
package util;

import android.util.Log;

public class LogUtil {
    public static void debug(String p0, String p1) {
        Log.d(p0, p1);
    }

    public static void error(String p0, String p1) {
        Log.e(p0, p1);
    }

    public static void log(String p0, String p1) {
        Log.d(p0, p1);
    }

    public static void warn(String p0, String p1) {
        Log.w(p0, p1);
    }
}
