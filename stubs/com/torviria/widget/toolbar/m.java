// Stand-in for the phone maker's toolbar icon tinter: symbol colours are looks only, so icons keep their art.
package com.torviria.widget.toolbar;

public class m {
    private static final m INSTANCE = new m();

    public static m g() {
        return INSTANCE;
    }

    /** Tints the given drawable with the colour and symbol tokens. */
    public void e(int color, Object colorType, Object symbolType, int drawableRes) {
    }
}
