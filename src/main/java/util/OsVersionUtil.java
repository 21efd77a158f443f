/*
 * Reads the OS version string from SystemUtil and returns one dot-separated part as an int. Both
 * getters go through getPart; e.g. a version 3.1 gives major 3 and minor 1, a version 3 gives
 * minor 0, and a part that is not a number gives 0.
 */
package util;

import android.content.Context;

import com.vivo.vcodecommon.SystemUtil;

/**
 * The phone OS version ("major.minor"), read as numbers; 0 when the build does not tell it.
 */
public class OsVersionUtil {
    public static int getMajorVersion(Context context) {
        return getPart(0);
    }

    public static int getMinorVersion(Context context) {
        return getPart(1);
    }

    private static int getPart(int index) {
        String version = SystemUtil.getOsVersion();
        if (version == null) {
            return 0;
        }
        // Surrounding whitespace is trimmed before splitting so it cannot break parsing of the
        // first or last part.
        String[] parts = version.trim().split("\\.");
        try {
            return index < parts.length ? Integer.parseInt(parts[index]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
