// Stand-in for the phone maker's UI core library helper VGlobalThemeUtils: the maker's global themes (system-wide
// colour sets). No global theme is applied on this host, so the app's own resources stay in use.
package com.torviria.core.utils;

import android.content.Context;

public class VGlobalThemeUtils {
    public static boolean isApplyGlobalTheme(Context context) {
        return false;
    }

    /** The id of a resource of the theme package, or 0 when it has none. */
    public static int getGlobalIdentifier(Context context, String name, String type, String packageName) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /** The global theme's resource in place of resId when a theme is applied; else resId. */
    public static int getGlobalIdentifier(Context context, int resId, boolean enable, String name) {
        return getGlobalIdentifier(context, resId, enable, name, "color", "vivo");
    }

    public static int getGlobalIdentifier(Context context, int resId, boolean enable, String name,
                                          String type, String packageName) {
        if (!enable || !isApplyGlobalTheme(context)) {
            return resId;
        }
        int id = getGlobalIdentifier(context, name, type, packageName);
        return id != 0 ? id : resId;
    }
}
