/*
 * Holds one raw resource identifier, for the index bar keep file.
 */
package com.torviria.widget.components.indexbar;

public final class R$raw {
    /**
     * 保持规则资源不被混淆
     */
    public static final int com_torviria_widget_vindexbar_keep = 0x7f0e0011;

    private R$raw() {}
}
