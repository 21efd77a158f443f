/*
 * Wraps PackageManager and ActivityManager lookups in static helpers. Each turns a missing package
 * into a fallback value instead of an exception: false, -1, an empty string, the package name
 * itself, or 0. The two meta-data readers share getMetaData, which requests GET_META_DATA and
 * yields null for an absent package, so getMetaDataInt and isFeatureSupported differ only in how
 * they read the value found under a key.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

/**
 * Facts about this app and the other installed apps it works with: presence, versions, names and
 * the feature flags they publish as manifest meta-data.
 */
public class AppIdUtils {
    private static final String TAG = "AppIdUtils";

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic info only. NameNotFoundException is what signals that the
            // package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppEnabled(Context context, String packageName) {
        try {
            // A package that is installed but disabled also returns false.
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * -1 when the package is not installed.
     */
    public static long getVersionCode(Context context, String packageName) {
        try {
            // The long form carries the full version code, not the int-only part.
            return context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logErrorTagged(TAG, "getVersionCode " + packageName + ":" + e);
            return -1;
        }
    }

    public static long getVersionCode(Context context) {
        // Looks up this app's own package name.
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * This app's version name, as shown on the settings screen and sent with its reports.
     */
    public static String getAppId(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's label, or the package name when it is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // String.valueOf turns the CharSequence label into a String.
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    private static Bundle getMetaData(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and the callers treat that like an
            // absent package.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * An integer the app publishes under key, 0 when it is absent or the app is not installed.
     */
    public static int getMetaDataInt(Context context, String packageName, String key) {
        Bundle metaData = getMetaData(context, packageName);
        Object value = metaData == null ? null : metaData.get(key);
        // A value stored under another type, such as a String, also yields 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * A feature the app declares as a true flag or as a positive number.
     */
    public static boolean isFeatureSupported(Context context, String packageName, String key) {
        Bundle metaData = getMetaData(context, packageName);
        Object value = metaData == null ? null : metaData.get(key);
        // A Boolean is taken as it is. An Integer counts only when above zero, so 0 or -1 means
        // unsupported, and any other type means false.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof Integer && (Integer) value > 0;
    }

    public static boolean isActivityOnTop(Context context, String packageName, String activityName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the foremost task is requested, and the result is true only when both its package
        // and its class name match.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return packageName.equals(top.getPackageName()) && activityName.equals(top.getClassName());
    }

    /**
     * The app ships on the system image but is not installed: tells the user what to install.
     */
    public static void promptInstall(Context context, String apkPath, String message) {
        LogUtils.logDebug(TAG, "promptInstall " + apkPath);
        // apkPath goes only to the log. The user sees nothing but the message, in a short toast.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
