/*
 * Android logging with every tag prefixed "SybeNix-". error always logs, while verbose, info and
 * debug depend on loggable, which is computed once when the class loads.
 */
package app.sybenix;

import android.os.Build;
import android.os.Trace;
import android.util.Log;

public class DebugLog {

    /**
     * Static initializers run in textual order, so this is read before the static block uses it.
     */
    public static final boolean debugEnabled = DeviceUtils.getSystemProperty("persist.debug.sybenix", "false").equals("true");
    public static final boolean debuggableBuild = (Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug"));
    private static boolean logControlEnabled = false;
    private static boolean loggable = false;

    static {
        String persistLogEnable;
        try {
            persistLogEnable = DeviceUtils.getSystemProperty("persist.sys.log.ctrl", "no");
            logControlEnabled = persistLogEnable.equals("yes");

            // True on eng or branddebug builds, or when persist.sys.log.ctrl is "yes" and
            // persist.debug.sybenix is "true"; a user build with only the first set logs nothing.
            loggable = debuggableBuild || (logControlEnabled && debugEnabled);
        } catch (Exception e) {
            error("", e.getMessage());
        }
    }

    public static void verbose(String tag, String msg) {
        if (loggable) {
            Log.v("SybeNix-" + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e("SybeNix-" + tag, msg);
    }

    public static void info(String tag, String msg) {
        if (loggable) {
            Log.i("SybeNix-" + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (loggable) {
            // The empty trace section marks the message as a named point in a system trace
            // capture.
            Trace.beginSection("SybeNix-" + tag + "_" + msg);
            Trace.endSection();
            Log.d("SybeNix-" + tag, msg);
        }
    }
}
