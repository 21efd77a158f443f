/*
 * Decides whether a page's toolbar needs room for the status bar: true for any activity except the
 * two dialog-style ones, which need it only when DisplayModeUtils reports full-screen mode.
 */
package util;

import android.app.Activity;

import com.android.BBKClock.alarmclock.view.activity.SetAlarmDialogActivity;
import com.android.BBKClock.settings.SettingsDialogActivity;

import app.util2.DisplayModeUtils;

/**
 * Whether a page's toolbar leaves room for the status bar: pages in the pop-up activities do
 * not, unless the pop-up fills the screen (the same rule BaseSpaceFragment applies).
 */
public class ScreenModeUtil {
    public static boolean needFitSystemBarHeight(Activity activity) {
        boolean dialog = activity instanceof SettingsDialogActivity || activity instanceof SetAlarmDialogActivity;
        return !dialog || DisplayModeUtils.isFullScreenMode(activity);
    }
}
