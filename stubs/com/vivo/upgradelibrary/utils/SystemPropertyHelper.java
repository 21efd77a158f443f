// Stand-in for the phone maker's in-app upgrade SDK part: reads a system property, or the default when unset.
package com.vivo.upgradelibrary.utils;

import android.os.SystemProperties;

public class SystemPropertyHelper {
    public static String get(String key, String defaultValue) {
        try {
            return SystemProperties.get(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
