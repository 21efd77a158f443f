/*
 * Bridges the event bus Logger to android.util.Log, mapping java.util.logging levels to Android
 * log priorities and printing under the tag given at construction. A static check records whether
 * the Android Log class can be loaded, and isAvailable reports that result.
 */
package app.logging;

import android.util.Log;

import java.util.logging.Level;

import org.greenrobot.eventbus.Logger;

public class AndroidLogger implements Logger {
    private static final boolean hasAndroidLog;
    private final String tag;

    static {
        boolean tmp;
        try {
            Class.forName("android.util.Log");
            tmp = true;
        } catch (ClassNotFoundException e) {
            tmp = false;
        }
        hasAndroidLog = tmp;
    }

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    public static boolean isAvailable() {
        return hasAndroidLog;
    }

    /**
     * Maps by intValue thresholds: below 500 gives 2 (VERBOSE), 500 to 799 gives 3 (DEBUG), 800 to
     * 899 gives 4 (INFO), 900 to 999 gives 5 (WARN) and 1000 or more gives 6 (ERROR); for example
     * Level.INFO (800) maps to 4 and Level.SEVERE (1000) to 6.
     */
    private int toAndroidPriority(Level level) {
        int value = level.intValue();
        if (value >= 800) {
            if (value >= 900) {
                if (value < 1000) {
                    return 5;
                }
                return 6;
            }
            return 4;
        } else if (value < 500) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override // logger.LogSink
    public void log(Level level, String message) {
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), this.tag, message);
        }
    }

    @Override // logger.LogSink
    public void log(Level level, String message, Throwable throwable) {
        if (level != Level.OFF) {
            // The stack trace is appended after a newline so a single println carries both message
            // and trace.
            Log.println(toAndroidPriority(level), this.tag, message + "\n" + Log.getStackTraceString(throwable));
        }
    }
}
