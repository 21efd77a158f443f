/*
 * Reads and writes Android system properties by calling the hidden android.os.SystemProperties
 * class through reflection, and wraps fixed property keys in named getters. Each call repeats the
 * class and method lookup. Failures are logged and replaced by a fallback rather than thrown: an
 * empty string for getProperty, the caller's default for the typed getters, and nothing for
 * setProperty.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.os.Build;

import java.lang.reflect.Method;

public final class SystemPropertyUtils {
    public static boolean initialized = false;

    @SuppressLint("SecDev_Quality_DR_34")
    public static String getProperty(String str) {
        // Stays empty if the lookup or call throws, so the boolean helpers built on it treat a
        // failure as false.
        String result = "";
        try {
            Method declaredMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            declaredMethod.setAccessible(true);
            result = (String)declaredMethod.invoke(null, str);
        } catch (Exception e) {
            LogUtils.logErrorTagged("SystemPropertyUtils", "get:" + e);
        }
        return result;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static String getPropertyWithDefault(String str, String def) {
        try {
            Method declaredMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            // def is overwritten only on success, so it also serves as the failure result.
            def = (String)declaredMethod.invoke(null, str, def);
        } catch (Exception unused) {
            LogUtils.logErrorTagged("SystemPropertyUtils", "get:" + unused);
        }
        return def;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static boolean getBooleanProperty(String str, boolean def) {
        try {
            Method declaredMethod = Class.forName("android.os.SystemProperties").getMethod("getBoolean", String.class, boolean.class);
            // The reflective Boolean is unboxed here. Any exception leaves the default in place.
            def = (Boolean)declaredMethod.invoke(null, str, def);
        } catch (Exception unused) {
            LogUtils.logErrorTagged("SystemPropertyUtils", "getBoolean:" + unused);
        }
        return def;
    }

    public static String getProductCustomizeBbk() {
        return getProperty("ro.product.customize.bbk");
    }

    public static String getSaleCountry(String def) {
        return getPropertyWithDefault("persist.sys.vivo.country.sale", def);
    }

    public static String getCryptoType(String def) {
        return getPropertyWithDefault("ro.crypto.type", def);
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static int getIntProperty(String str, int def) {
        try {
            Method declaredMethod = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            def = (Integer)declaredMethod.invoke(null, str, def);
        } catch (Exception unused) {
            LogUtils.logErrorTagged("SystemPropertyUtils", "getInt:" + unused);
        }
        return def;
    }

    public static String getProductSolution() {
        return getProperty("ro.vivo.product.solution");
    }

    public static boolean isAlarmStatusOn() {
        // Only the exact lowercase string "on" counts as set.
        return "on".equals(getProperty("persist.vivo.clock.alarm_status"));
    }

    public static boolean isLogControlEnabled() {
        // True when either property is set: the first is matched case-insensitively against "yes",
        // and the second is read as an int that must equal 1.
        return isPropertyYes("persist.sys.log.ctrl") || isPropertySetToOne("debug.MB.running");
    }

    public static boolean isSuperPowerSaveOn() {
        return "on".equals(getProperty("sys.super_power_save"));
    }

    public static boolean isLraSupported() {
        return "1".equals(getProperty("persist.vivo.support.lra"));
    }

    public static boolean isVibrateSoundSupported() {
        return "1".equals(getProperty("persist.vivo.support.sound.vibrate"));
    }

    public static boolean isTrackTitleSoundEnabled() {
        return getBooleanProperty("ro.config.fos_use_tracktitle_sound", false);
    }

    private static boolean isPropertyYes(String str) {
        return "yes".equalsIgnoreCase(getProperty(str));
    }

    private static boolean isPropertySetToOne(String str) {
        // A missing or non-numeric value reads as the default 0, so only 1 passes.
        return getIntProperty(str, 0) == 1;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static void setProperty(String str, String str2) {
        try {
            Method declaredMethod = Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class);
            // Any exception is only logged, so callers cannot tell whether the value was stored.
            declaredMethod.invoke(null, str, str2);
        } catch (Exception unused) {
            LogUtils.logErrorTagged("SystemPropertyUtils", "set:" + unused);
        }
    }

    public static void setAlarmStatus(String str) {
        // Pairs with isAlarmStatusOn, which treats only "on" as set.
        setProperty("persist.vivo.clock.alarm_status", str);
    }

    public static boolean isVivoDevice() {
        // The brand is compared case-insensitively against a fixed literal. The boolean property
        // lets a device pass even when its brand differs.
        boolean equalsIgnoreCase = "vivo".equalsIgnoreCase(Build.BRAND);
        boolean booleanProperty = getBooleanProperty("persist.vivo.audio.feature.bliss_by_vivo.iqoo.show.enable", false);
        LogUtils.logDebug("SystemPropertyUtils", "vivoBrand " + equalsIgnoreCase + ", specialProductMatch: " + booleanProperty);
        return equalsIgnoreCase || booleanProperty;
    }
}
