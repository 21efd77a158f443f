// Stand-in for the phone maker's system effects switches: debugging is read from a system property.
package effects;

import android.os.SystemProperties;

public final class SystemEffects {
    private SystemEffects() {
    }

    public static boolean isDebugEnabled() {
        return SystemProperties.getBoolean("persist.debug.systemeffect", false);
    }
}
