/*
 * Thin logging wrappers that send every message to VLog under one fixed tag, at debug, info, warn
 * or error level, with an optional throwable on warn and error.
 */
package voice.interact;

import vivo.util.VLog;

public class VaLog {
    private static final String APP_TAG = "VaVoiceInteractor";

    public VaLog() {
    }

    public static void debug(String msg) {
        VLog.d(APP_TAG, msg);
    }

    public static void info(String msg) {
        VLog.i(APP_TAG, msg);
    }

    public static void warn(String msg) {
        VLog.w(APP_TAG, msg);
    }

    public static void warn(String msg, Throwable tr) {
        VLog.w(APP_TAG, msg, tr);
    }

    public static void error(String msg) {
        VLog.e(APP_TAG, msg);
    }

    public static void error(String msg, Throwable tr) {
        VLog.e(APP_TAG, msg, tr);
    }
}
