/*
 * Maps two attribute groups, VTheme and VThumbSelector, to arrays of attribute identifiers, plus
 * index constants into those arrays. This is the form Android's obtainStyledAttributes uses to
 * read styled values. Each index constant is the position of its attribute in the array, so the
 * array order and the indices must change together.
 */
package com.torviria.widget.components.indexbar;

public final class R$styleable {
    public static final int VTheme_toastTextStyle = 0x00000000;
    public static final int VTheme_vActionButtonStyle = 0x00000001;
    /**
     * VTabSelector
     */
    public static final int VTheme_vTabSelectorStyle = 0x00000002;
    public static final int VTheme_vToolBarEditButtonStyle = 0x00000003;
    public static final int VTheme_vToolBarEditCenterTitleStyle = 0x00000004;
    public static final int VTheme_vToolbarNavigationButtonStyle = 0x00000005;
    public static final int VTheme_vToolbarStyle = 0x00000006;
    /**
     * Indices 0 to 8 follow the VThumbSelector array, whose entries equal the R$attr identifiers
     * in the same order; for example index 1 holds thumbSelectorActiveColor.
     */
    public static final int VThumbSelector_autoSwitchHeight = 0x00000000;
    public static final int VThumbSelector_thumbSelectorActiveColor = 0x00000001;
    public static final int VThumbSelector_thumbSelectorActiveHeight = 0x00000002;
    public static final int VThumbSelector_thumbSelectorActiveRadius = 0x00000003;
    public static final int VThumbSelector_thumbSelectorActiveWidth = 0x00000004;
    public static final int VThumbSelector_thumbSelectorFollowColor = 0x00000005;
    public static final int VThumbSelector_thumbSelectorFollowRadius = 0x00000006;
    public static final int VThumbSelector_thumbSelectorTextColor = 0x00000007;
    public static final int VThumbSelector_thumbSelectorTextSize = 0x00000008;
    /**
     * Attributes that can be used with a VTheme.
     */
    public static final int[] VTheme = {
        0x7f04056a, 0x7f04059c, 0x7f0405e7, 0x7f0405e8, 0x7f0405e9,
        0x7f0405ec, 0x7f0405ed
    };
    /**
     * Attributes that can be used with a VThumbSelector.
     */
    public static final int[] VThumbSelector = {
        0x7f040059, 0x7f040537, 0x7f040538, 0x7f040539, 0x7f04053a,
        0x7f04053b, 0x7f04053c, 0x7f04053d, 0x7f04053e
    };

    private R$styleable() {}
}
