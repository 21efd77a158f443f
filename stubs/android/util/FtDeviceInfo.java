// Stand-in for the phone maker's framework device info (not in AOSP): the height of the screen cut-out
// ("ear") at the top, taken from the display cut-out the window system reports.
package android.util;

import android.content.Context;
import android.view.DisplayCutout;
import android.view.WindowManager;

public class FtDeviceInfo {
    public static int getEarHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        DisplayCutout cutout = wm.getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
