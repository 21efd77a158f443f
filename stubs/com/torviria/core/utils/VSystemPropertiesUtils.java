// Stand-in for the phone maker's UI core library helper VSystemPropertiesUtils: reads a system property, or the
// given default when it is unset.
package com.torviria.core.utils;

import android.os.SystemProperties;

public class VSystemPropertiesUtils {
    public static String get(String key, String defaultValue) {
        try {
            return SystemProperties.get(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
