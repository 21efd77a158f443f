// Stand-in for the phone maker's toolbar icon tinter: symbol colours are looks only, so icons keep their art.
package com.torviria.widget.toolbar;

public class ToolbarIconTinter {
    private static final ToolbarIconTinter INSTANCE = new ToolbarIconTinter();

    public static ToolbarIconTinter getInstance() {
        return INSTANCE;
    }

    /** Tints the given drawable with the colour and symbol tokens. */
    public void tintIcon(int color, Object colorType, Object symbolType, int drawableRes) {
    }
}
