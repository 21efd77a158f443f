/*
 * Holds identifiers for the index bar's styles, whose underscored names follow Android's dotted
 * parent-child style names, for example Vigour_Widget_VToastThumb_Dark under
 * Vigour_Widget_VToastThumb. The thumb selector and the toast each get Dark and Light variants,
 * and the toast also gets a popup animation style.
 */
package com.torviria.widget.components.indexbar;

public final class R$style {

    public static final int Style=0x7f100172;
    public static final int Style_Vigour=0x7f100173;
    public static final int Style_Vigour_VToastThumb=0x7f100177;
    public static final int Vigour=0x7f1002e4;
    public static final int Vigour_Widget=0x7f100329;
    public static final int Vigour_Widget_VThumbSelector=0x7f100339;
    public static final int Vigour_Widget_VThumbSelector_Dark=0x7f10033a;
    public static final int Vigour_Widget_VThumbSelector_Light=0x7f10033b;
    public static final int Vigour_Widget_VToastThumb=0x7f10033c;
    public static final int Vigour_Widget_VToastThumb_Dark=0x7f10033d;
    public static final int Vigour_Widget_VToastThumb_Light=0x7f10033e;
    public static final int Vigour_Widget_VToastThumb_PopupAnimation=0x7f10033f;

    private R$style() {}
}
