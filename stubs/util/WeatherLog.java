// Stand-in for the phone maker's weather SDK part: its logging, to logcat.
package util;

import android.util.Log;

public class WeatherLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
