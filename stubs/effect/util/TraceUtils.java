// Stand-in for the phone maker's light-effect trace helper: marks sections with Android's Trace.
package effect.util;

import android.os.Trace;

public final class TraceUtils {
    private TraceUtils() {
    }

    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
