// Stand-in for the phone maker's weather SDK's log helper (weather.util.WeatherLog): writes to Android's log.
package weather.util;

import android.util.Log;

public final class WeatherLog {
    private WeatherLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
