// Stand-in for the phone maker's UI library part BackgroundHelper.
package sheetkit;

import android.content.Context;

public class BackgroundHelper {
    public boolean isFos15Style(Context p0) {
        return false;
    }

    public boolean isLegacyRom() {
        return false;
    }

    public boolean isRom15Style(Context p0) {
        return false;
    }

    public boolean isRomStyle(Context p0) {
        return false;
    }
}
