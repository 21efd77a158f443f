// Stand-in for the phone maker's UI library part RomColorUtils.
package com.torviria.widget.edittext;

public class RomColorUtils {
    public static void adjustForRomVersion(float p0, int p1) {
    }
}
