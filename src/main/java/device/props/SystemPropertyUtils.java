/*
 * Reads Android system properties by reflection on android.os.SystemProperties, whose Class is
 * looked up once when this class is initialized.
 */
package device.props;

import vivo.util.VLog;

public class SystemPropertyUtils {
    private static final Class<?> systemPropertiesClass = loadSystemPropertiesClass();

    public static String getSystemProperty(String key) {
        try {
            // The get method is looked up again on each call, and any failure, including a null
            // class after a failed load, gives an empty string.
            return (String) systemPropertiesClass.getMethod("get", String.class).invoke((Object) null, key);
        } catch (Exception e) {
            return "";
        }
    }

    private static Class<?> loadSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            VLog.e("SystemPropertyUtils", "fail to get system properties class, exception is ", e);
            return null;
        }
    }
}
