// Stand-in for the phone maker's light-effect library's log helper (effect.util.EffectLog): writes to Android's log.
package effect.util;

import android.util.Log;

public final class EffectLog {
    private EffectLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
