/*
 * Writes log messages through VLog.println, prefixing every tag and splitting long or multi-line
 * text into several lines. Debug output passes only when loggable is set, the build is eng, or the
 * debug property is on. Info, warn, error and wtf always print. All entry points funnel into
 * printLog, and the error family first appends a stack trace in logPrintln.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Arrays;

import vivo.util.VLog;

public class LogUtils {
    /**
     * Fixed once per process from the build type, unlike loggable, which setDebugEnabled can
     * change at runtime.
     */
    private static final boolean DEBUG_BUILD = "eng".equals(Build.TYPE);
    private static String DEBUG_PROP = "debug.appdevcommcomp";
    public static final boolean TTM_CLOCK_DEBUG;
    private static String TAG_PREFIX = "ClockTimer-";
    /**
     * True only when the property reads exactly "1"; an unset property defaults to "0".
     */
    private static boolean debugEnabled = "1".equals(SystemPropertyUtils.getPropertyWithDefault(DEBUG_PROP, "0"));
    private static boolean loggable;

    /**
     * Primitive arrays go through the matching Arrays.toString and object arrays through
     * deepToString, so nested arrays print their elements instead of identity hashes; null becomes
     * the text "null".
     */
    private static String toLogString(Object object) {
        if (object == null) {
            return "null";
        }
        if (!object.getClass().isArray()) {
            return object.toString();
        }
        if (object instanceof boolean[]) {
            return Arrays.toString((boolean[]) object);
        }
        if (object instanceof byte[]) {
            return Arrays.toString((byte[]) object);
        }
        if (object instanceof char[]) {
            return Arrays.toString((char[]) object);
        }
        if (object instanceof short[]) {
            return Arrays.toString((short[]) object);
        }
        if (object instanceof int[]) {
            return Arrays.toString((int[]) object);
        }
        if (object instanceof long[]) {
            return Arrays.toString((long[]) object);
        }
        if (object instanceof float[]) {
            return Arrays.toString((float[]) object);
        }
        if (object instanceof double[]) {
            return Arrays.toString((double[]) object);
        }
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        return "Couldn't find a correct type for the object";
    }

    public static void logDebug(String tag, Object object) {
        // The message is formatted only after this gate passes, so disabled debug calls skip
        // toLogString.
        if (loggable || DEBUG_BUILD || debugEnabled) {
            LogUtils.printLog(3, tag, LogUtils.toLogString(object));
        }
    }

    public static void logError(String message) {
        LogUtils.logErrorTagged(null, message);
    }

    public static void logError(String tag, String message) {
        LogUtils.logErrorTagged(tag, message);
    }

    public static void logErrorTagged(String tag, String message) {
        LogUtils.logErrorWithThrowable(tag, message, null);
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        LogUtils.logPrintln(6, tag, message, throwable);
    }

    @SuppressLint(value={"SecDev_Quality_03_3"})
    private static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // An UnknownHostException anywhere in the cause chain suppresses the whole trace and
        // yields an empty string.
        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnknownHostException) {
                return "";
            }
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    public static void logInfo(String tag, String message) {
        LogUtils.printLog(4, tag, message);
    }

    private static void printLog(int priority, String tag, String message) {
        // The prefix already ends in a dash, so tag "LockScreenBitmap" becomes
        // "ClockTimer--LockScreenBitmap", and a null tag becomes "ClockTimer--null".
        String fullTag = TAG_PREFIX + "-" + tag;
        LogUtils.prepareLogTag(priority, fullTag);
        LogUtils.setLogHeader(priority, fullTag, 2);
        if (message == null) {
            message = "Empty/NULL log message";
        }
        byte[] bytes = message.getBytes();
        int length = bytes.length;
        // The 4000 limit counts bytes in the platform default charset, not characters.
        if (length <= 4000) {
            LogUtils.prepareLog(priority, fullTag);
            LogUtils.printChunked(priority, fullTag, message);
            LogUtils.flushLog(priority, fullTag);
            return;
        }
        // Long messages are written in slices of at most 4000 bytes
        LogUtils.prepareLog(priority, fullTag);
        // A 9000-byte message prints as slices of 4000, 4000 and 1000 bytes, and printChunked then
        // splits each slice on line separators.
        for (int offset = 0; offset < length; offset += 4000) {
            int count = Math.min(length - offset, 4000);
            LogUtils.printChunked(priority, fullTag, new String(bytes, offset, count));
        }
        LogUtils.flushLog(priority, fullTag);
    }

    public static void logPrintln(int priority, String tag, String message, Throwable throwable) {
        // With both a message and a throwable, the trace is appended after " : ", so a suppressed
        // trace leaves the message ending in that separator. A null message takes the trace alone,
        // and an empty result becomes the placeholder text.
        if (throwable != null && message != null) {
            message = message + " : " + LogUtils.stackTraceToString(throwable);
        }
        if (throwable != null && message == null) {
            message = LogUtils.stackTraceToString(throwable);
        }
        LogUtils.printLog(priority, tag, TextUtils.isEmpty(message) ? "Empty/NULL log message" : message);
    }

    private static void flushLog(int priority, String tag) {
    }

    private static void printLine(int priority, String tag, String message) {
        VLog.println(priority, tag, message);
    }

    private static void printChunked(int priority, String tag, String message) {
        // split treats the separator as a regular expression and drops trailing empty strings, so
        // blank lines at the end of a message are not printed.
        String[] lines = message.split(System.getProperty("line.separator"));
        for (String line : lines) {
            LogUtils.printLine(priority, tag, line);
        }
    }

    private static void prepareLog(int priority, String tag) {
    }

    @SuppressLint(value={"SecDev_Quality_DR_36"})
    private static void setLogHeader(int priority, String tag, int depth) {
    }

    private static void prepareLogTag(int priority, String tag) {
    }

    /**
     * Replaces the startup value of loggable for this process; it affects only debug output.
     */
    public static void setDebugEnabled(boolean enabled) {
        loggable = enabled;
    }

    public static void debug(String tag, Object message) {
        logDebug(tag, message);
    }

    public static void d(String tag, Object message) {
        logDebug(tag, message);
    }

    public static void log(String tag, Object message) {
        logDebug(tag, message);
    }

    public static void info(String tag, Object message) {
        logInfo(tag, toLogString(message));
    }

    public static void warn(String tag, String message) {
        printLog(5, tag, message);
    }

    public static void error(String tag, String message) {
        logErrorTagged(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        logErrorWithThrowable(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        logErrorTagged(tag, message);
    }

    public static void logWtf(String tag, String message) {
        LogUtils.printLog(7, tag, message);
    }

    static {
        // Runs after the field initialisers above, so loggable starts from the log-control
        // property. TTM_CLOCK_DEBUG is true when either of its two properties reads "1".
        TTM_CLOCK_DEBUG = "1".equals(SystemPropertyUtils.getPropertyWithDefault("persist.sys.debug.ttmclock", "0")) || "1".equals(SystemPropertyUtils.getPropertyWithDefault("debug.ttmclock", "0"));
        loggable = SystemPropertyUtils.isLogControlEnabled();
    }
}
