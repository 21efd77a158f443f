// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: the SDK's logging, to logcat.
package com.vivo.vcodecommon.logcat;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
