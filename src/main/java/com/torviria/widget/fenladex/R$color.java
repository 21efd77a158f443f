/*
 * Holds two color identifiers; only the mask layer one is inlined, the other is set at class
 * initialization.
 */
package com.torviria.widget.fenladex;

public final class R$color {
    public static final int torviria_modal_background_color_rom14;
    public static final int torviria_modal_mask_layer_color_rom14_0 = 2131100074;

    private R$color() {
    }

    static {
        torviria_modal_background_color_rom14 = 2131100073;
    }
}
