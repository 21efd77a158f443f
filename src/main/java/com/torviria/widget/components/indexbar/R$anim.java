/*
 * Holds constant integer identifiers for the index bar popup's animation resources, in Android's
 * R-class form. The private constructor stops instances being made.
 */
package com.torviria.widget.components.indexbar;

public final class R$anim {

    public static final int torviria_indexbar_popup_dismiss_rom14_0 = 0x7f01004d;
    public static final int torviria_indexbar_popup_interpolator_rom14_0 = 0x7f01004e;
    public static final int torviria_indexbar_popup_show_rom14_0 = 0x7f01004f;
    public static final int torviria_indexbar_popup_translate_interpolar_rom14_0 = 0x7f010050;
    public static final int torviria_indexbar_popup_view_show_rom14_0 = 0x7f010051;

    private R$anim() {}

}
