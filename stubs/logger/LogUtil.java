// Stand-in for the phone maker's log helper LogUtil: writes to the Android log.
package logger;

import android.util.Log;

public class LogUtil {
    public static void log(String p0, String p1) {
        Log.d(p0, p1);
    }
}
