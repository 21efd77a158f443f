// Stand-in for the phone maker's framework feature list (not in AOSP): which of the maker's hardware
// and software features the device has. A host has none of them, so each is unsupported and each
// attribute gets its default.
package android.util;

public class FtFeature {
    public static final String FEATURE_EAR_PHONE_MASK = "vivo.hardware.earphone.mask";

    public static boolean isFeatureSupport(String feature) {
        return false;
    }

    public static String getFeatureAttribute(String feature, String attribute, String defaultValue) {
        return defaultValue;
    }
}
