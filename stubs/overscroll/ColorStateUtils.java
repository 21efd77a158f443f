// Stand-in for the phone maker's ColorStateUtils, an internal part of its UI library used by OverScrollUtils: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package overscroll;

import android.content.Context;
import android.view.View;

public class ColorStateUtils {
    public static boolean setOverScrollEffect(Context p0, View p1, boolean p2) {
        return false;
    }
}
