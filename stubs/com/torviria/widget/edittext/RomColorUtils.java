// Stand-in for the phone maker's RomColorUtils, an internal part of its UI library used by VEditText: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.edittext;

public class RomColorUtils {
    public static int adjustForRomVersion(float p0, int p1) {
        return p1;
    }
}
