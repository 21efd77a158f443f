/*
 * Static checks of screen layout: a tablet test on the smallest screen width, a test for layout
 * mode 2, and the same status-bar rule as the util package's ScreenModeUtil.
 */
package utils;

import android.app.Activity;
import android.content.Context;

import app.util2.DisplayModeUtils;

import com.android.BBKClock.alarmclock.view.activity.SetAlarmDialogActivity;
import com.android.BBKClock.settings.SettingsDialogActivity;

/**
 * Layout modes of the editing screens: 1 a phone-sized screen, 2 a large (tablet or unfolded)
 * one, where the content is centred.
 */
public class ScreenModeUtil {
    public static boolean isTabletMode(Context context) {
        // smallestScreenWidthDp does not depend on orientation, so rotating the device does not
        // change the answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isWideMode(int layoutMode) {
        // Only mode 2 counts as wide; any other value, including 1, does not.
        return layoutMode == 2;
    }

    /**
     * A title bar sits under the status bar unless its screen shows as a dialog.
     */
    public static boolean needFitSystemBarHeight(Activity activity) {
        boolean dialogActivity = activity instanceof SetAlarmDialogActivity || activity instanceof SettingsDialogActivity;
        return !dialogActivity || DisplayModeUtils.isFullScreenMode(activity);
    }
}
