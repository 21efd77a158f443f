// Stand-in for the phone maker's event-tracking SDK's log helper (com.vivo.analytics.util.LogUtil): writes to Android's log.
package com.vivo.analytics.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
