// Stand-in for the phone maker's framework build info (not in AOSP): the product name and the
// maker's system version. A host has no maker version, so it reports the newest one the code knows.
package android.os;

public class FtBuild {
    private static final float NEWEST_ROM_VERSION = 16.0f;

    public static float getRomVersion() {
        return NEWEST_ROM_VERSION;
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }
}
