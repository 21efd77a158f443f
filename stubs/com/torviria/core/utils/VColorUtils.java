// Stand-in for the phone maker's UI core library helper VColorUtils: the grey level (luma) of a colour, 0-255.
package com.torviria.core.utils;

import android.graphics.Color;

public class VColorUtils {
    public static double getColorGray(int color) {
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
    }
}
