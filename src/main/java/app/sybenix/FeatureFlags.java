/*
 * Reports the feature as enabled: isEnabled always returns true.
 */
package app.sybenix;

public class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }

}
