/*
 * Probes Paint by reflection for a measureTextUseFLayout(String) method and returns false when the
 * class lacks it. getDeclaredMethod sees only methods that Paint declares itself, and the lookup
 * is repeated on every call.
 */
package app.util2;

import android.graphics.Paint;

/**
 * Whether the platform's Paint can measure text with its own line layout (measureTextUseFLayout).
 */
public class GartaRioUtil {

    public static boolean isFLayoutSupported() {
        try {
            Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
