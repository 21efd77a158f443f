// Stand-in for the phone maker's weather SDK part: which data the installed weather provider offers,
// told by its version code. Without the provider app nothing is supported.
package util;

import android.content.Context;
import android.content.pm.PackageManager;

public class WeatherFeatureUtil {
    /** Whether the provider's version codes follow the alternate numbering line; they don't here. */
    public static boolean alternateVersionLine = false;

    public static boolean isVersionSupported(Context context, int minVersion) {
        long version = providerVersion(context);
        return version > 0 && version >= minVersion;
    }

    /** Any installed provider has the precipitation column. */
    public static boolean isProbSupported(Context context) {
        return providerVersion(context) > 0;
    }

    /** Any installed provider has the extended city columns. */
    public static boolean isExtendedCitySupported(Context context) {
        return providerVersion(context) > 0;
    }

    private static long providerVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(WeatherUris.AUTHORITY, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
