// Stand-in for the phone maker's UI core library helper VLogUtils: the library's logging, to logcat; debug
// logging is off unless switched on.
package com.torviria.core.utils;

import android.util.Log;

public class VLogUtils {
    private static final String TAG = "TorviRia";

    public static boolean sIsDebugOn = Log.isLoggable(TAG, Log.DEBUG);

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
