/*
 * Compares the device's SDK level with four platform release codes; each check is true on that
 * release and on every later one, so callers can guard newer API use with it.
 */
package app.util2;

import android.os.Build;

/**
 * Whether the device runs at least a given Android release.
 */
public class VersionUtils {
    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isAtLeastV() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }
}
