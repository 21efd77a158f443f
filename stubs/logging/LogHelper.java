// Stand-in for the phone maker's log helper LogHelper: writes to the Android log.
package logging;

import android.util.Log;

public class LogHelper {
    public static void log(String message, int value, String tag) {
        Log.d(tag, message + value);
    }
}
