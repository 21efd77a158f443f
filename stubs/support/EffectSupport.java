// Stand-in for the phone maker's light-effect support checks: this host has none of the maker's
// ambient light effects or their toggle.
package support;

import android.content.Context;

public final class EffectSupport {
    private EffectSupport() {
    }

    public static boolean isAmbientSupported(Context context) {
        return false;
    }

    public static boolean isToggleSupported() {
        return false;
    }
}
