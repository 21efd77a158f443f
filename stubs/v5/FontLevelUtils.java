// Stand-in for the phone maker's FontLevelUtils, an internal part of its UI library used by LinearMenuView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package v5;

import android.content.Context;
import android.widget.TextView;

public class FontLevelUtils {
    public static void applyMaxFontLevel(Context p0, TextView p1, int p2) {
    }

    public static float getLimitedTextSize(Context p0, int p1, TextView p2) {
        return 0f;
    }
}
