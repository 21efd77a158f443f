/*
 * Holds identifiers for the index bar's string resources: a role description and two
 * selected-state texts, one of them for special symbols.
 */
package com.torviria.widget.components.indexbar;

public final class R$string {
    public static final int torviria_vindex_role_description_rom13_5=(int)0x7f0f01db;
    public static final int torviria_vindex_selected=(int)0x7f0f01dc;
    public static final int torviria_vindex_selected_special_symbols=(int)0x7f0f01dd;

    private R$string() {}
}
