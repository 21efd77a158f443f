// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: the SDK's logging, to logcat.
package com.vivo.analytics.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
