/*
 * Picks theme colors and corner radii for styled views. The color helpers start from a default
 * color resource and replace it either overseas, when the dynamic color switch in VThemeIconUtils
 * is on, or inland, when the system color mode from ReflectUtils is active on ROM 14 or later. The
 * radius helpers ask VThemeIconUtils for a fillet and fall back to fixed dp tables.
 */
package app.util2;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.torviria.core.utils.VThemeIconUtils;

public class GlobalSettingUtil {
  /**
   * Radius tables in dp. The getters hand out these shared arrays themselves, so callers must not
   * modify them.
   */
  private static final int[] RADIUS_LEVEL_A = new int[] { 4, 12, 17, 24 };
  private static final int[] RADIUS_LEVEL_B = new int[] { 9, 28, 28, 28 };
  private static final int[] RADIUS_LEVEL_C = new int[] { 8, 25, 25, 25 };
  private static final int[] RADIUS_LEVEL_D = new int[] { 6, 18, 25, 35 };

  /**
   * All three ints are color resource IDs resolved through ContextCompat. dynamicColor is read
   * only overseas, and blendColor only inland.
   */
  public static int getThemeColorForStyle(Context context, int defaultColor, int blendColor, int dynamicColor) {
    int colorArray = ContextCompat.getColor(context, defaultColor);
    if (OverseasChecker.getInstance().isOverseas()) {
      if (VThemeIconUtils.isMyDynamicColorEnable(context)) {
        colorArray = ContextCompat.getColor(context, dynamicColor);
      }
    } else if (isSystemColorModeEnable()) {
      colorArray = ContextCompat.getColor(context, blendColor);
    }
    return colorArray;
  }

  public static int[] getRadiusLevelB() {
    return RADIUS_LEVEL_A;
  }

  public static int[] getRadiusLevelC() {
    return RADIUS_LEVEL_C;
  }

  public static int[] getRadiusLevelD() {
    return RADIUS_LEVEL_B;
  }

  public static int getThemeBlendColorForStyle(Context context, int defaultBlendColor, int darkBlendColor,
      int dynamicThemeColor) {
    int colorArray = ContextCompat.getColor(context, defaultBlendColor);
    if (OverseasChecker.getInstance().isOverseas()) {
      if (VThemeIconUtils.isMyDynamicColorEnable(context)) {
        // Uses the dynamic color at alpha 26 of 255, which is about 10% opacity.
        colorArray = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, dynamicThemeColor), 26);
      }
    } else if (isSystemColorModeEnable()) {
      if (LockScreenUtils.isDarkMode(context)) {
        // In dark mode the color is blended 60% toward black, because blendARGB weights the second
        // color by the ratio.
        colorArray = ColorUtils.blendARGB(ContextCompat.getColor(context, darkBlendColor),
            ContextCompat.getColor(context, android.R.color.black), 0.6f);
      } else {
        colorArray = ContextCompat.getColor(context, darkBlendColor);
      }
    }
    return colorArray;
  }

  public static int getStyleSRadius(Context context) {
    // The fallback is 18 dp in pixels. It is replaced by the style 101 fillet unless that query
    // throws.
    int radius = LockScreenUtils.dpToPx(RADIUS_LEVEL_D[1]);
    try {
      radius = VThemeIconUtils.getFilletByStyle(context, 101, true);
    } catch (Exception e) {
      LogUtils.logErrorTagged("GlobalSettingUtil", "getStyleSRadius error = " + e);
    }
    LogUtils.logDebug("GlobalSettingUtil", "getStyleSRadius  radius= " + radius);
    return radius;
  }

  public static int getStyleLRadius(Context context) {
    // The fallback here is 12 dp, element 1 of the array returned by getRadiusLevelB. It is
    // replaced by the style 100 fillet unless that query throws.
    int radius = LockScreenUtils.dpToPx(getRadiusLevelB()[1]);
    try {
      radius = VThemeIconUtils.getFilletByStyle(context, 100, true);
    } catch (Exception e) {
      LogUtils.logErrorTagged("GlobalSettingUtil", "getStyleSRadius error = " + e);
    }
    LogUtils.logDebug("GlobalSettingUtil", "getStyleSRadius  radius= " + radius);
    return radius;
  }

  public static int getSystemFilletLevel() {
    int filletLevel = -1;
    try {
      Object manager = ReflectUtils.invokeStaticMethodByName("com.vivo.framework.themeicon.ThemeIconManager", "getInstance");
      // If the call returns null, unboxing throws and is caught, so -1 covers both a failure and a
      // missing value.
      filletLevel = (Integer) ReflectUtils.invokeMethod(manager, "getSystemFilletLevel");
    } catch (Exception e) {
      LogUtils.logErrorTagged("GlobalSettingUtil", "getSystemFilletLevel exception: " + e);
    }

    return filletLevel;
  }

  public static boolean isSystemColorModeEnable() {
    boolean isSystemColorModeEnable = false;
    if (RomVersion.getInstance().isAtLeast14()) {
      try {
        int colorMode = ReflectUtils.getSystemColorMode();
        // Modes 0 and -1 count as off. Below ROM 14 the mode is never read.
        isSystemColorModeEnable = colorMode != 0 && colorMode != -1;
      } catch (Exception e) {
        LogUtils.logErrorTagged("GlobalSettingUtil", "isEnableSystemColorMode error =" + e);
      }
    }
    return isSystemColorModeEnable;
  }
}
