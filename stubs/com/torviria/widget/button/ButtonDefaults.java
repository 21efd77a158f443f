// Stand-in for the phone maker's UI library part ButtonDefaults.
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
