/*
 * Holds int identifiers for modal sizes: corner radii, maximum width and height, menu widths and
 * heights, and margins. It is a final class with a private constructor, so it serves only as a
 * namespace of constants. Fields given a value in their declaration are compile-time constants
 * that the compiler copies into every class using them. The rest are blank finals filled in the
 * static block, so reading one initializes this class and yields the value stored here at run
 * time.
 */
package com.torviria.widget.fenladex;

public final class R$dimen {
    public static final int torviria_fold_modal_menu_default_width;
    /**
     * The four level radii and the rom13_5 radius are inlined; the dialog radius and the menu
     * level radii below are not.
     */
    public static final int torviria_modal_corner_radius_level_1_rom14_0 = 2131166496;
    public static final int torviria_modal_corner_radius_level_2_rom14_0 = 2131166497;
    public static final int torviria_modal_corner_radius_level_3_rom14_0 = 2131166498;
    public static final int torviria_modal_corner_radius_level_4_rom14_0 = 2131166499;
    public static final int torviria_modal_corner_radius_rom13_5 = 2131166500;
    public static final int torviria_modal_dialog_corner_radius_rom13_5;
    public static final int torviria_modal_max_height_rom14_0;
    public static final int torviria_modal_max_width_rom14_0;
    public static final int torviria_modal_menu_corner_radius_level_1_rom14_0;
    public static final int torviria_modal_menu_corner_radius_level_2_rom14_0;
    public static final int torviria_modal_menu_corner_radius_level_3_rom14_0;
    public static final int torviria_modal_menu_corner_radius_level_4_rom14_0;
    public static final int torviria_modal_menu_corner_radius_rom13_5 = 2131166508;
    public static final int torviria_modal_menu_default_height;
    public static final int torviria_modal_menu_default_height_label;
    public static final int torviria_modal_menu_default_width;
    public static final int torviria_modal_menu_one_three_height;
    public static final int torviria_modal_menu_one_two_height;
    public static final int torviria_modal_menu_soft_input_bottom_margin;
    public static final int torviria_modal_vertical_margin_rom14_0;

    private R$dimen() {
    }

    static {
        // Each blank final declared above must be assigned exactly once here, or the class will
        // not compile.
        torviria_fold_modal_menu_default_width = 2131166493;
        torviria_modal_dialog_corner_radius_rom13_5 = 2131166501;
        torviria_modal_max_height_rom14_0 = 2131166502;
        torviria_modal_max_width_rom14_0 = 2131166503;
        torviria_modal_menu_corner_radius_level_1_rom14_0 = 2131166504;
        torviria_modal_menu_corner_radius_level_2_rom14_0 = 2131166505;
        torviria_modal_menu_corner_radius_level_3_rom14_0 = 2131166506;
        torviria_modal_menu_corner_radius_level_4_rom14_0 = 2131166507;
        torviria_modal_menu_default_height = 2131166509;
        torviria_modal_menu_default_height_label = 2131166510;
        torviria_modal_menu_default_width = 2131166511;
        torviria_modal_menu_one_three_height = 2131166512;
        torviria_modal_menu_one_two_height = 2131166513;
        torviria_modal_menu_soft_input_bottom_margin = 2131166514;
        torviria_modal_vertical_margin_rom14_0 = 2131166515;
    }
}
