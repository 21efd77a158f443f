// Stand-in for the phone maker's UI core library helper VStatusBarUtils: the status bar height.
package com.torviria.core.utils;

import android.content.Context;

public class VStatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
