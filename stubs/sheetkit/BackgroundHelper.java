// Stand-in for the phone maker's UI library part BackgroundHelper.
package sheetkit;

import android.content.Context;

public class BackgroundHelper {
    public static boolean isFos15Style(Context p0) {
        return false;
    }

    public static boolean isLegacyRom() {
        return false;
    }

    public static boolean isRom15Style(Context p0) {
        return false;
    }

    public static boolean isRomStyle(Context p0) {
        return false;
    }
}
