/*
 * Reads Android system properties through reflection on SystemProperties and returns the default
 * on any failure. It also snaps the display refresh rate to a standard value.
 */
package app.sybenix;

import android.content.Context;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DeviceUtils {

    public static float getFloatProperty(String key, float defaultValue) {
        // Throws NumberFormatException when the property holds a non-numeric string. The default
        // value survives the round trip through String.valueOf.
        return Float.parseFloat(getSystemProperty(key, String.valueOf(defaultValue)));
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Snaps the rate to a bucket, for example 59.94 to 60, 89.9 to 72 and 119.88 to 90. Rates
     * below 20 or at 150 and above are truncated, so 240.0 returns 240.
     */
    public static int getRefreshRate2(Context context) {
        float refreshRate = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate();
        DebugLog.verbose("getRefreshRate", "rate=" + refreshRate);
        if (refreshRate >= 20 && refreshRate < 59) {
            return 30;
        } else if (refreshRate >= 59 && refreshRate < 65) { //60
            return 60;
        } else if (refreshRate >= 65 && refreshRate < 90) { //72
            return 72;
        } else if (refreshRate >= 90 && refreshRate < 120) { //90
            return 90;
        } else if (refreshRate >= 120 && refreshRate < 140) {//120
            return 120;
        } else if (refreshRate >= 140 && refreshRate < 150) { //144
            return 144;
        }
        return (int) refreshRate;
    }
}
