/*
 * Static aliases that pass tag and message unchanged to inherited LogUtils methods. Four of them
 * route to logDebug, so their output is gated however logDebug gates it.
 */
package com.android.BBKClock.utils;

import app.util2.LogUtils;

/**
 * The short log names used by the older screens, on top of LogUtils: verbose and the object forms
 * print at debug level, warn always prints.
 */
public class Logger extends LogUtils {

    public static void v(String tag, Object message) {
        logDebug(tag, message);
    }

    public static void w(String tag, String message) {
        // The only alias routed to warn rather than logDebug.
        warn(tag, message);
    }

    public static void debugObject(String tag, Object message) {
        logDebug(tag, message);
    }

    public static void logObject(String tag, Object message) {
        logDebug(tag, message);
    }

    public static void logMessage(String tag, String message) {
        logDebug(tag, message);
    }
}
