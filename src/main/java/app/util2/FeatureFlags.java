/*
 * Gathers platform gates into static booleans, so callers test a capability instead of an SDK
 * number. Most reduce to atLeast on Build.VERSION.SDK_INT and are grouped by the release that
 * brought the feature. A few invert another flag, and the rest read Build.HARDWARE, the default
 * locale or a class lookup. Apart from the locale check, the answers are fixed for the device.
 */
package app.util2;

import android.os.Build;

import java.util.Locale;

/**
 * Platform feature checks: each tells whether the running Android release, or the chip platform,
 * has what the code guarded by it needs.
 */
public class FeatureFlags {

    private static boolean atLeast(int sdk) {
        // SDK_INT is the release the device runs, not the one the app targets, so each gate is
        // true on that release and on every later one.
        return Build.VERSION.SDK_INT >= sdk;
    }

    // Android 7.0: file-based encryption, direct boot and device-protected storage; notifyChange
    // with flags.
    public static boolean isEncryptionSupported() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isDirectBootSupported() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isDeviceProtectedStorageSupported() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean useDeviceProtectedStorage() {
        // Same test as the three checks above, so all four always switch together.
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isNotifyFlagSupported() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isNotifyNoDelaySupported() {
        return atLeast(Build.VERSION_CODES.N);
    }

    /**
     * Without locked storage the settings default alarm URI always resolves, so it is used as is.
     */
    public static boolean isDefaultUriPreferred() {
        // True only below Android 7.0.
        return !isEncryptionSupported();
    }

    // Android 8.0: notification extras, implicit broadcasts to stopped packages.
    public static boolean supportsSummaryIcon() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean supportsCustomExtras() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean isSummaryIconEnabled() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean supportsNotificationIconExtras() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean requiresFlagOverride() {
        return atLeast(Build.VERSION_CODES.O);
    }

    // Android 8.1: the activity shows over the lock screen and turns the screen on by itself.
    public static boolean useAlarmHelper() {
        return atLeast(Build.VERSION_CODES.O_MR1);
    }

    // Android 9: Application.getProcessName, SQLite open params, hardware-drawn shadow layers.
    public static boolean isEnabled() {
        return atLeast(Build.VERSION_CODES.P);
    }

    public static boolean isColdStartCaptureEnabled() {
        return atLeast(Build.VERSION_CODES.P);
    }

    public static boolean isErrorHandlerSupported() {
        return atLeast(Build.VERSION_CODES.P);
    }

    public static boolean isOpenParamsSupported() {
        return atLeast(Build.VERSION_CODES.P);
    }

    public static boolean isHardwareLayerSupported() {
        return atLeast(Build.VERSION_CODES.P);
    }

    /**
     * Without hardware layers the clock hands are shown one frame later, once their rotation has
     * been drawn.
     */
    public static boolean shouldDelayShow() {
        // True only below Android 9.
        return !isHardwareLayerSupported();
    }

    // Android 10: media URIs of ringtones saved before scoped storage are written back once.
    public static boolean isDefaultRingtoneFixEnabled() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isDefaultRingtoneSupported() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    // Android 11: WindowInsets types, window metrics, state descriptions, insets controller.
    public static boolean isApi30OrAbove() {
        return atLeast(Build.VERSION_CODES.R);
    }

    public static boolean isFeatureEnabled() {
        return atLeast(Build.VERSION_CODES.R);
    }

    public static boolean useWindowInsets() {
        return atLeast(Build.VERSION_CODES.R);
    }

    public static boolean isInsetsSupported() {
        return atLeast(Build.VERSION_CODES.R);
    }

    public static boolean useSystemBarInsets() {
        return atLeast(Build.VERSION_CODES.R);
    }

    public static boolean keepNavigationBar() {
        return atLeast(Build.VERSION_CODES.R);
    }

    // Android 12: foreground service behaviour, RenderScript deprecated, new notification
    // templates, audio mode callbacks instead of phone state listeners.
    public static boolean supportsForegroundBehavior() {
        return atLeast(Build.VERSION_CODES.S);
    }

    /**
     * These Android 12 gates share one test, so the RenderScript and blur paths are skipped on
     * exactly the releases where the foreground and audio changes apply.
     */
    public static boolean skipRenderScriptBlur() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isRenderScriptDisabled() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isBlurDisabled() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean shouldClearMiddlePadding() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isAudioFeatureSupported() {
        return atLeast(Build.VERSION_CODES.S);
    }

    // Chip platforms with their own power-off alarm calls.
    public static boolean isPowerOffSupported() {
        // A case-sensitive prefix match, so any hardware name that starts with these letters
        // qualifies.
        return Build.HARDWARE.startsWith("mt");
    }

    public static boolean isUnisocPowerOffSupported() {
        // A different prefix from the check above, so one hardware name never makes both true.
        return Build.HARDWARE.startsWith("ums");
    }

    public static boolean isVivoBaseViewEnabled() {
        // True when ReflectUtils.findClass returns a class for this framework name on the device.
        return ReflectUtils.findClass("android.view.VivoBaseView") != null;
    }

    /**
     * Myanmar in Unicode gets the special format; the Zawgyi locale (my_ZG) keeps the plain one.
     */
    public static boolean isMyanmarFormatEnabled() {
        // Reads the default locale on each call, so a language change takes effect at the next
        // call. Only the country is compared.
        return !"ZG".equals(Locale.getDefault().getCountry());
    }
}
