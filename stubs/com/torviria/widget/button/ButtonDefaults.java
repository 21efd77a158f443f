// Stand-in for the phone maker's ButtonDefaults, an internal part of its UI library used by VFabButton and
// VTabItemButtonStyleImpl: the colour resources of a button: main and theme colour (t), normal text (c), normal fill (v)
// and selected fill (s), taken from the platform's colours.
package com.torviria.widget.button;

public class ButtonDefaults {
    public static int c() {
        return android.R.color.black;
    }

    public static int getMainColorRes() {
        return android.R.color.holo_blue_dark;
    }

    public static int s() {
        return android.R.color.holo_blue_light;
    }

    public static int t() {
        return android.R.color.holo_blue_dark;
    }

    public static int v() {
        return android.R.color.transparent;
    }
}
