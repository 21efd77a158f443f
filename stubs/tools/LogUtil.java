// Stand-in for the phone maker's log helper LogUtil: writes to the Android log.
package tools;

import android.util.Log;

public class LogUtil {
    public static void debug(String p0, String p1) {
        Log.d(p0, p1);
    }

    public static void error(String p0, String p1, Exception p2) {
        Log.e(p0, p1, p2);
    }
}
