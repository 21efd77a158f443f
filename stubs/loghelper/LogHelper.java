// Stand-in for the phone maker's UI library log helper (loghelper.LogHelper): writes a labelled value to Android's log.
package loghelper;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void log(String label, Object value, String tag) {
        Log.d(tag, label + value);
    }
}
