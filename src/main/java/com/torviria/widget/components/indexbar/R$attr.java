/*
 * Holds integer identifiers for the attributes the index bar reads: the thumb selector's colors,
 * sizes, radii and text, the auto switch height, and the toast text style.
 */
package com.torviria.widget.components.indexbar;

public final class R$attr {

    /**
     * Each value from here to thumbSelectorTextSize equals the entry of R$styleable.VThumbSelector
     * at the matching VThumbSelector_ index.
     */
    public static final int autoSwitchHeight = 0x7f040059;
    public static final int thumbSelectorActiveColor = 0x7f040537;
    public static final int thumbSelectorActiveHeight = 0x7f040538;
    public static final int thumbSelectorActiveRadius = 0x7f040539;
    public static final int thumbSelectorActiveWidth = 0x7f04053a;
    public static final int thumbSelectorFollowColor = 0x7f04053b;
    public static final int thumbSelectorFollowRadius = 0x7f04053c;
    public static final int thumbSelectorTextColor = 0x7f04053d;
    public static final int thumbSelectorTextSize = 0x7f04053e;

    private R$attr() {}

    /**
     * Same value as the first entry of R$styleable.VTheme, which VTheme_toastTextStyle indexes as
     * 0.
     */
    public static final int toastTextStyle=0x7f04056a;
}
