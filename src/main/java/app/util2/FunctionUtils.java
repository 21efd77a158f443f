/*
 * Answers feature and platform questions for the app, mostly by pairing the region from
 * OverseasChecker with a RomVersion threshold. Overseas checks that look at the version test 7,
 * while inland checks test values from 13 to 16. Some checks also read system properties, a
 * platform feature flag, the product name or the scene setting through ReflectUtils. Every call
 * reads its sources afresh; nothing is cached here.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FtBuild;
import android.text.TextUtils;
import android.util.FtFeature;

import com.android.BBKClock.TimerApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionUtils {

  public static boolean isAndroidGoProject() {
    // Needs the application singleton to exist. The low-RAM flag from ActivityManager is the whole
    // answer.
    ActivityManager am = (ActivityManager) TimerApplication.getInstance().getApplicationContext()
        .getSystemService(Context.ACTIVITY_SERVICE);
    boolean isAndroidGo = am.isLowRamDevice();
    LogUtils.logDebug("FunctionUtils", "isAndroidGoProject: " + isAndroidGo);
    return isAndroidGo;
  }

  public static boolean isSupportSpotify() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return false;
    }
    // Inland only: true when the ROM is below 14 and the super power save property reads "on".
    return !RomVersion.getInstance().isAtLeast14() && SystemPropertyUtils.isSuperPowerSaveOn();
  }

  public static boolean isCountrySupportSpotify() {
    boolean isCheckPass = true;
    // Both properties default to empty. An empty iso string skips the loop, leaving only the mcc
    // test able to fail.
    String mcc = SystemPropertyUtils.getPropertyWithDefault("persist.radio.vivo.mcc", "");
    String iso = SystemPropertyUtils.getPropertyWithDefault("gsm.sim.operator.iso-country", "");
    LogUtils.logDebug("FunctionUtils", "isCountrySupportSpotify= mcc:" + mcc + ",iso:" + iso);
    if (!TextUtils.isEmpty(iso)) {
      // The iso property can hold several comma-separated codes. Any one of the three listed codes
      // fails the check, so "aa,mm" gives false.
      String[] isoArray = iso.split(",");
      if (isoArray != null && isoArray.length > 0) {
        for (int i = 0; i < isoArray.length; i++) {
          String isoCountry = isoArray[i];
          if (!TextUtils.isEmpty(isoCountry)
              && ("mm".equals(isoCountry) || "tm".equals(isoCountry) || "ye".equals(isoCountry))) {
            isCheckPass = false;
            break;
          }
        }
      }
    }
    // Separately from the iso result, three mcc values are also rejected.
    return !"414".equals(mcc) && !"438".equals(mcc) && !"421".equals(mcc) && isCheckPass;
  }

  public static boolean supportTintAppName() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return false;
    }
    return !RomVersion.getInstance().isAtLeast15();
  }

  public static boolean supportNewFontSetup() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return !RomVersion.getInstance().isAtLeast7();
    }
    return !RomVersion.getInstance().isAtLeast16();
  }

  public static boolean isRingtoneNameNeedConvert() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return false;
    }
    String productName = FtBuild.getProductName();
    int productId = 0;
    // Takes the first run of digits in the product name. "PD2186A" gives 2186, so the result is
    // true; "V2305" gives 2305, so the result is false.
    Matcher matcher = Pattern.compile("\\d+")
        .matcher(productName);
    if (matcher.find()) {
      try {
        // A digit run too long for an int throws here and productId stays 0, the same as when
        // there are no digits. A value of 0 returns true.
        productId = Integer.parseInt(matcher.group());
      } catch (Exception e) {
        LogUtils.logErrorTagged("FunctionUtils", "isRingtoneNameNeedConvert = e:" + e);
      }
    }
    LogUtils.logDebug("FunctionUtils", "isRingtoneNameNeedConvert = productId:" + productId);
    return productId <= 2200;
  }

  public static boolean isContinueWithUnlockOs() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return RomVersion.getInstance().isAtLeast7();
    }
    return RomVersion.getInstance().isAtLeast15();
  }

  public static boolean isCommonAnimationSupport(Context context) {
    if (OverseasChecker.getInstance().isOverseas()) {
      return RomVersion.getInstance().isAtLeast7() && ReflectUtils.isTimerSceneOpened(context);
    }
    return RomVersion.getInstance().isAtLeast16() && ReflectUtils.isTimerSceneOpened(context);
  }

  public static boolean isAtomicIslandSupported() {
    // The feature flag can disable the island in both regions, before any version test.
    boolean disableIsland = FtFeature.isFeatureSupport("vivo.software.disable_island");
    LogUtils.logDebug("FunctionUtils", "isSupportAtomicIsland disableIsland= " + disableIsland);
    if (OverseasChecker.getInstance().isOverseas()) {
      return !disableIsland && RomVersion.getInstance().isAtLeast7();
    }
    return !disableIsland && RomVersion.getInstance().isAtLeast16();
  }

  public static boolean isCommonSceneSupport(Context context) {
    if (OverseasChecker.getInstance().isOverseas()) {
      return RomVersion.getInstance().isAtLeast7() && ReflectUtils.isTimerSceneOpened(context);
    }
    return RomVersion.getInstance().isAtLeast15() && ReflectUtils.isTimerSceneOpened(context);
  }

  public static boolean supportExtraSceneAnimations() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return RomVersion.getInstance().isAtLeast7();
    }
    return RomVersion.getInstance().isAtLeast15();
  }

  public static boolean isCommonSceneLogicSupport() {
    if (!OverseasChecker.getInstance().isOverseas()) {
      // The inland threshold here is 13.5. Overseas always returns false.
      return RomVersion.getInstance().isAtLeast13_5();
    }
    return false;
  }

  public static boolean supportWaterFlowAndScrollAction() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return false;
    }
    // FontUtils uses this to decide whether to add the width axis, so that axis is never used
    // overseas.
    return RomVersion.getInstance().isAtLeast13();
  }

  public static boolean isOs15ForInland() {
    if (!OverseasChecker.getInstance().isOverseas()) {
      return RomVersion.getInstance().isAtLeast15();
    }
    return false;
  }

  public static boolean isOs14ForInland() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return false;
    }
    return RomVersion.getInstance().isAtLeast14();
  }

  public static boolean isForce90FpsRefreshRateEnable() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return false;
    }
    return RomVersion.getInstance().isAtLeast14();
  }

  /**
   * Overseas always returns true, whatever the version.
   */
  public static boolean isSupportCsot3() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return true;
    }
    return RomVersion.getInstance().isAtLeast14();
  }

  public static boolean isOs13ForInland() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return false;
    }
    return RomVersion.getInstance().isAtLeast13();
  }

  public static boolean isOsGreatOs14ForInland() {
    if (OverseasChecker.getInstance().isOverseas()) {
      return false;
    }
    // Performs the same test as isOs14ForInland.
    return RomVersion.getInstance().isAtLeast14();
  }

  public static boolean isSupportmNoSpotifyTimerSound() {
    // Low-RAM devices are excluded before the country check reads any properties.
    return !isAndroidGoProject() && isCountrySupportSpotify();
  }
}
