// Stand-in for the phone maker's ColorStateUtils, an internal part of its UI library used by VEditText: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.edittext;

public class ColorStateUtils {
    public static boolean isSameColor(int p0, int p1) {
        return false;
    }

    public static void textColorOf(int p0) {
    }
}
