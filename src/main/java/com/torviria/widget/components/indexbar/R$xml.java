/*
 * Holds one XML resource identifier, for global_theme_color_index_bar.
 */
package com.torviria.widget.components.indexbar;

public final class R$xml {
    public static final int global_theme_color_index_bar=(int)0x7f120002;

    private R$xml() {}
}
