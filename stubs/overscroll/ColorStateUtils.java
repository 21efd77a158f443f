// Stand-in for the phone maker's UI library part ColorStateUtils.
package overscroll;

import android.content.Context;
import android.view.View;

public class ColorStateUtils {
    public static boolean setOverScrollEffect(Context p0, View p1, boolean p2) {
        return false;
    }
}
