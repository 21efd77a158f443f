// Stand-in for the phone maker's light-effect library's log helper (common.EffectLog): writes to Android's log.
package common;

import android.util.Log;

public final class EffectLog {
    private EffectLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
