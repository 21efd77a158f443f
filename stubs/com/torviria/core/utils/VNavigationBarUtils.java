// Stand-in for the phone maker's UI core library helper VNavigationBarUtils: whether the navigation bar shows and
// the navigation mode (Settings.Secure "navigation_mode": 0 buttons, 1 two buttons, 2 gestures).
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;

public class VNavigationBarUtils {
    public static boolean isNavigationBarShow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.isVisible(WindowInsets.Type.navigationBars())
                && insets.getInsets(WindowInsets.Type.navigationBars()).bottom > 0;
    }

    public static int getGestureMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
    }
}
