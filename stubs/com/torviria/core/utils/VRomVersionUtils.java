// Stand-in for the phone maker's UI core library helper VRomVersionUtils: the maker's system version. A host
// has no such version, so it reports the newest one the code knows (16.0; overseas 7.0), or the one the
// host is started with (-Dclock.rom.version=13 plays an older system, where a ringing alarm shows its
// floating card rather than the status bar island).
package com.torviria.core.utils;

import android.content.Context;

public class VRomVersionUtils {
    private static final float NEWEST_ROM_VERSION = 16.0f;
    private static final float NEWEST_OVERSEAS_VERSION = 7.0f;

    public static float getCurrentRomVersion() {
        return Float.parseFloat(System.getProperty("clock.rom.version", String.valueOf(NEWEST_ROM_VERSION)));
    }

    public static float getMergedRomVersion(Context context) {
        return getCurrentRomVersion();
    }

    public static String getCurrentOsName() {
        return isOverSeas() ? "vos" : "rom";
    }

    public static boolean isOverSeas() {
        return VReflectionUtils.isOverSeas();
    }

    public static boolean isAarOverSeas() {
        return isOverSeas();
    }

    public static boolean isDomesticStyle(Context context) {
        return !isOverSeas();
    }

    public static boolean isDomesticStyle15(Context context) {
        return !isOverSeas() && getMergedRomVersion(context) >= 15.0f;
    }

    public static boolean isDomesticStyle16(Context context) {
        return !isOverSeas() && getMergedRomVersion(context) >= 16.0f;
    }

    public static boolean isGreaterThanRom14_0(Context context) {
        return getMergedRomVersion(context) >= 14.0f;
    }

    public static boolean isGreaterThanVos5_0(Context context) {
        return isOverSeas() && NEWEST_OVERSEAS_VERSION >= 5.0f;
    }

    public static boolean isGreaterThanVos6_0(Context context) {
        return isOverSeas() && NEWEST_OVERSEAS_VERSION >= 6.0f;
    }

    /** OS n.0 is system version (n + 10).0. */
    public static boolean isOS4_0(float romVersion) {
        return romVersion >= 14.0f && romVersion < 15.0f;
    }

    public static boolean isRomLessThanOS5_0(float romVersion) {
        return romVersion < 15.0f;
    }
}
