// Stand-in for the phone maker's ButtonDefaults, an internal part of its UI library used by VFabButton: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.button;

public class ButtonDefaults {
    public static void c() {
    }

    public static int getMainColorRes() {
        return 0;
    }

    public static void s() {
    }

    public static void t() {
    }

    public static void v() {
    }
}
