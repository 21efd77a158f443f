// Stand-in for the phone maker's UI core library helper VThemeIconUtils: theme colours and corner roundness. The
// "my dynamic" colours are the system's dynamic colour palette (android system_accent1/neutral1 by
// tone); the maker's theme settings (main colour, corner level) aren't present, so defaults apply.
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import androidx.core.graphics.ColorUtils;

public class VThemeIconUtils {
    public static final int MY_PRIMARY = 1;
    public static final int MY_NEUTRAL = 2;

    /** Tones, 100 = white, 0 = black. */
    public static final int MY_INDEX_10 = 10;
    public static final int MY_INDEX_20 = 20;
    public static final int MY_INDEX_40 = 40;
    public static final int MY_INDEX_50 = 50;
    public static final int MY_INDEX_70 = 70;
    public static final int MY_INDEX_80 = 80;
    public static final int MY_INDEX_90 = 90;
    public static final int MY_INDEX_95 = 95;
    public static final int MY_INDEX_99 = 99;
    public static final int MY_INDEX_100 = 100;

    public static boolean themeMainColorSet = false;

    private static final int NO_FILLET = -1;
    private static final int DEFAULT_FILLET_LEVEL = 1;
    private static final int STYLE_S = 101;
    private static final int[] STYLE_L_RADII_DP = {4, 12, 17, 24};
    private static final int[] STYLE_S_RADII_DP = {6, 18, 25, 35};

    /** Told which colours to use: the dynamic palette (day or night), system colours, or its own. */
    public interface ISystemColorRom14 {
        default void setMyDynamicColor() {
        }

        default void setMyDynamicColorNightMode() {
        }

        default void setSystemColorByDayModeRom14(int[] systemColors) {
        }

        default void setSystemColorNightModeRom14(int[] systemColors) {
        }

        default void setSystemColorRom13AndLess(float romVersion) {
        }

        default void setViewDefaultColor() {
        }
    }

    public static boolean isMyDynamicColorEnable(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static int getMyDynamicColorByType(Context context, int type, int tone) {
        String name = (type == MY_PRIMARY ? "system_accent1_" : "system_neutral1_") + toneToLevel(tone);
        int id = Resources.getSystem().getIdentifier(name, "color", "android");
        return id != 0 ? context.getColor(id) : ColorUtils.blendARGB(Color.BLACK, Color.WHITE, tone / 100f);
    }

    /** Android's palette levels: tone 100 is level 0, tone 99 level 10, 95 level 50, then tone t is (100 - t) * 10. */
    private static int toneToLevel(int tone) {
        if (tone >= 100) {
            return 0;
        }
        if (tone == 99) {
            return 10;
        }
        if (tone == 95) {
            return 50;
        }
        return Math.max(0, Math.min(1000, (100 - tone) * 10));
    }

    public static void setSystemColorOS4(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        if (callback == null) {
            return;
        }
        if (followSystemColor && isMyDynamicColorEnable(context)) {
            if (isNightMode(context)) {
                callback.setMyDynamicColorNightMode();
            } else {
                callback.setMyDynamicColor();
            }
        } else {
            callback.setViewDefaultColor();
        }
    }

    public static void setSystemColorOS4(Context context, boolean followSystemColor, ISystemColorRom14 callback, int mode) {
        setSystemColorOS4(context, followSystemColor, callback);
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean getFollowSystemColor() {
        return false;
    }

    public static boolean isSystemColorModeEnable() {
        return false;
    }

    public static int getSystemPrimaryColor() {
        int id = Resources.getSystem().getIdentifier("system_accent1_600", "color", "android");
        return id != 0 ? Resources.getSystem().getColor(id, null) : Color.BLACK;
    }

    public static boolean isBlackSystemColor(int[] systemColors) {
        return systemColors != null && systemColors.length > 0 && (systemColors[0] & 0x00ffffff) == 0;
    }

    /** No theme sets the colour, so the default stays. */
    public static int getThemeColor(Context context, String key, int defaultColor) {
        return defaultColor;
    }

    /** -1: no theme main colour. */
    public static int getThemeMainColor(Context context) {
        return -1;
    }

    /** The colour with its lightness mirrored, for dark backgrounds. */
    public static int changeToNightModeColor(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        hsl[2] = 1f - hsl[2];
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color));
    }

    /** The colour as it shows over white. */
    public static int overlayColorWhite(int color) {
        return ColorUtils.compositeColors(color, Color.WHITE);
    }

    public static boolean getFollowSystemFillet() {
        return false;
    }

    /** -1: the system sets no corner level. */
    public static int getSystemFilletLevel() {
        return NO_FILLET;
    }

    /** -1: the system sets no corner radius. */
    public static int getSystemFillet() {
        return NO_FILLET;
    }

    /** Corner radius in px of style 100 (large) or 101 (small) at the system's level, else the default level. */
    public static int getFilletByStyle(Context context, int style, boolean followSystem) {
        int level = followSystem ? getSystemFilletLevel() : NO_FILLET;
        if (level < 0 || level > 3) {
            level = DEFAULT_FILLET_LEVEL;
        }
        int[] radii = style == STYLE_S ? STYLE_S_RADII_DP : STYLE_L_RADII_DP;
        return VPixelUtils.dp2Px(context, radii[level]);
    }
}
