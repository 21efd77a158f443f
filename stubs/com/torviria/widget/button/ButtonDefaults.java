// Stand-in for the phone maker's ButtonDefaults, an internal part of its UI library used by VFabButton and
// VTabItemButtonStyleImpl: the colour resources of a button: main and theme colour, normal text, normal fill
// and selected fill, taken from the platform's colours.
package com.torviria.widget.button;

public class ButtonDefaults {
    public static int getNormalTextColorRes() {
        return android.R.color.black;
    }

    public static int getMainColorRes() {
        return android.R.color.holo_blue_dark;
    }

    public static int getSelectedFillColorRes() {
        return android.R.color.holo_blue_light;
    }

    public static int getThemeColorRes() {
        return android.R.color.holo_blue_dark;
    }

    public static int getNormalFillColorRes() {
        return android.R.color.transparent;
    }
}
