/*
 * Holds constant identifiers for dimension resources of the thumb selector list and the toast:
 * text sizes and heights, minimum widths, padding, icon sizes, and the toast's width, height and
 * corner size.
 */
package com.torviria.widget.components.indexbar;

public final class R$dimen {
    public static final int vigour_tmbsel_autoswitch_height=(int)0x7f070a2f;
    public static final int vigour_tmbsel_landscape_text_height_rom16_0=(int)0x7f070a30;
    /**
     * 选择列表的最小宽度
     */
    public static final int vigour_tmbsel_min_width=(int)0x7f070a31;
    /**
     * Suffixed entries such as rom16_0, vos6_0 and vos7_0 are separate resources beside the
     * unsuffixed ones, each with its own identifier.
     */
    public static final int vigour_tmbsel_min_width_rom16_0=(int)0x7f070a32;
    public static final int vigour_tmbsel_new_text_size_rom16_0=(int)0x7f070a33;
    public static final int vigour_tmbsel_new_text_size_vos6_0=(int)0x7f070a34;
    public static final int vigour_tmbsel_new_text_size_vos7_0=(int)0x7f070a35;
    public static final int vigour_tmbsel_simpled_mode_text_height_rom16_0=(int)0x7f070a36;
    public static final int vigour_tmbsel_text_height_rom16_0=(int)0x7f070a37;
    /**
     * 选择列表文字大小
     */
    public static final int vigour_tmbsel_text_size=(int)0x7f070a38;
    public static final int vigour_tmbsel_top_and_bottom_icon_height_rom16_0=(int)0x7f070a39;
    public static final int vigour_tmbsel_top_and_bottom_icon_width_rom16_0=(int)0x7f070a3a;
    /**
     * 选择列表上下边距
     */
    public static final int vigour_tmbsel_top_and_bottom_padding=(int)0x7f070a3b;
    /**
     * The toast's height and width each come in an unsuffixed form and a rom16_0 form; the corner
     * size has only one form.
     */
    public static final int vigour_tmbtoast_corner_size=(int)0x7f070a3c;
    public static final int vigour_tmbtoast_height=(int)0x7f070a3d;
    public static final int vigour_tmbtoast_height_rom16_0=(int)0x7f070a3e;
    /**
     * 提示块提示文字大小
     */
    public static final int vigour_tmbtoast_text_size=(int)0x7f070a3f;
    public static final int vigour_tmbtoast_width=(int)0x7f070a40;
    public static final int vigour_tmbtoast_width_rom16_0=(int)0x7f070a41;

    private R$dimen() {}
}
