// Stand-in for the phone maker's BackgroundHelper, an internal part of its UI library used by VBottomSheet: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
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
