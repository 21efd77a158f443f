/*
 * Static checks the app makes before using platform features: one looks up a system setting
 * through the application's content resolver, the other compares the SDK level.
 */
package util;

import android.os.Build;
import android.provider.Settings;

import com.android.BBKClock.TimerApplication;

/**
 * Features of the system that the app checks before it uses them.
 */
public final class FeatureSwitch {
    private FeatureSwitch() {
    }

    /**
     * The system tells whether the input method shows through its "input_method_state" setting.
     */
    public static boolean isInputMethodStateSupported() {
        // Only whether the setting exists counts, not its value.
        return Settings.System.getString(TimerApplication.getInstance().getContentResolver(),
            "input_method_state") != null;
    }

    /**
     * Hardware drawing renders a paint's shadow layer on shapes from Android 9 on.
     */
    public static boolean supportsHardwareShadow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
