/*
 * Logs a warning that names the current package, the usage flags set in a mask and the recent
 * callers.
 */
package vivo.restrictedusage;

import android.os.Debug;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class RestrictedUsageLogUtils {
    public static final String TAG = "$SHARED_LINE$$ONLY-SUPPORT$";

    /**
     * Reads the package through reflection on ActivityThread.currentPackageName. Any failure
     * prints the stack trace and returns "".
     */
    private static String getPackageName() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentPackageNameMethod = activityThreadClass.getDeclaredMethod("currentPackageName");
            return (String) currentPackageNameMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Bits 1, 2 and 4 add their labels in that order, joined by commas inside braces. Mask 5 gives
     * {DOMESTIC,GDPR_OVERSEAS} and mask 0 gives {}. Other bits are ignored.
     */
    public static void logRestrictedUsage(int usageMask) {
        StringBuilder accessType = new StringBuilder();
        accessType.append("{");
        boolean listEmpty = true;
        if ((usageMask & 1) != 0) {
            listEmpty = false;
            accessType.append("DOMESTIC");
        }
        if ((usageMask & 2) != 0) {
            if (!listEmpty) {
                accessType.append(",");
            }
            listEmpty = false;
            accessType.append("GENERAL_OVERSEAS");
        }
        if ((usageMask & 4) != 0) {
            if (!listEmpty) {
                accessType.append(",");
            }
            accessType.append("GDPR_OVERSEAS");
        }
        accessType.append("}");
        // Adds the result of Debug.getCallers(4) on the next line, so each warning shows where the
        // check was reached from.
        VLog.w("$SHARED_LINE$$ONLY-SUPPORT$", getPackageName() + ": " + accessType + "\n" + Debug.getCallers(4));
    }
}
