// Stand-in for the phone maker's UI core library helper VSettingSystemUtils: reads Settings.System.
package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

public class VSettingSystemUtils {
    public static int getInt(Context context, String name, int defaultValue) {
        return Settings.System.getInt(context.getContentResolver(), name, defaultValue);
    }
}
