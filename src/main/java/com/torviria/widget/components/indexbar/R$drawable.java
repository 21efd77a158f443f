/*
 * Holds constant identifiers for the toast and selector background drawables, in dark and light
 * variants whose names carry the rom13_5 suffix.
 */
package com.torviria.widget.components.indexbar;

public final class R$drawable {
    public static final int torviria_toastselctor_bground_rom13_5=(int)0x7f0802e7;
    public static final int torviria_toastselector_bground_dark_rom13_5=(int)0x7f0802e8;
    public static final int torviria_toastthumb_background_dark_rom13_5=(int)0x7f0802e9;
    /**
     * 背景图片资源
     */
    public static final int torviria_toastthumb_background_light_rom13_5=(int)0x7f0802ea;

    private R$drawable() {}
}
