/*
 * Holds constant identifiers for the color resources of the index bar and its toast. Names carry
 * suffixes such as rom14_0, rom15_0, pad and compare, so each variant is a separate resource with
 * its own identifier, and changing one leaves the others as they are.
 */
package com.torviria.widget.components.indexbar;

public final class R$color {
    public static final int torviria_vindexbar_active_color_pad_rom15_0=0x7f060261;
    public static final int torviria_vindexbar_active_color_rom14_0=0x7f060262;
    public static final int torviria_vindexbar_active_color_rom15_0=0x7f060263;
    public static final int torviria_vindexbar_hover_color_rom14_0=0x7f060264;
    public static final int torviria_vindexbar_text_color=0x7f060265;
    public static final int torviria_vindexbar_text_color_rom15_0=0x7f060266;
    public static final int torviria_vindexbar_text_color_rom16_0=0x7f060267;
    public static final int torviria_vindexbar_tmbtoast_bground_color=0x7f060268;
    public static final int torviria_vindexbar_tmbtoast_bground_color_compare=0x7f060269;
    public static final int torviria_vindexbar_tmbtoast_bground_color_compare_rom_15_0=0x7f06026a;
    public static final int torviria_vindexbar_tmbtoast_bground_color_rom_15_0=0x7f06026b;
    public static final int torviria_vindexbar_tmbtoast_text_color=0x7f06026c;
    /**
     * From here down the literals carry an int cast, which leaves each value unchanged because
     * every literal already fits in an int.
     */
    public static final int vigour_tmbsel_bgcolor_normal=(int)0x7f0603f6;
    /**
     * tmbtoast文字颜色
     */
    public static final int vigour_tmbtoast_text_color_dark=(int)0x7f0603f7;
    /**
     * Light
     */
    public static final int vigour_tmbtoast_text_color_light=(int)0x7f0603f8;

    private R$color() {}
}
