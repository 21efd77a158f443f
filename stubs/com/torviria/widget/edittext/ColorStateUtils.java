// Stand-in for the phone maker's UI library part ColorStateUtils.
package com.torviria.widget.edittext;

public class ColorStateUtils {
    public static boolean isSameColor(int p0, int p1) {
        return false;
    }

    public static void textColorOf(int p0) {
    }
}
