/*
 * Resolves a colour resource to its int value after choosing between two ids, either by the global
 * system colour setting or by the night bits of the context's configuration.
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;

import app.util2.GlobalSettingUtil;

/**
 * Picks one of two colour resources by the current look of the system.
 */
public class ColorUtils2 {
    /**
     * The second colour while the system colour mode is on, the first otherwise.
     */
    public static int getColor(Context context, int defaultColor, int systemColor) {
        return ContextCompat.getColor(context, GlobalSettingUtil.isSystemColorModeEnable() ? systemColor : defaultColor);
    }

    /**
     * The second colour in night mode, the first otherwise.
     */
    public static int getThemeColor(Context context, int lightColor, int darkColor) {
        // Only the night bits of uiMode are compared, so the device type bits in the same field do
        // not matter; an undefined night mode counts as light.
        boolean night = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
        return ContextCompat.getColor(context, night ? darkColor : lightColor);
    }
}
