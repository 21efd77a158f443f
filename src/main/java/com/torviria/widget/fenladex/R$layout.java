/*
 * Holds two layout identifiers, both assigned at class initialization rather than inlined.
 */
package com.torviria.widget.fenladex;

public final class R$layout {
    public static final int activity_modal;
    public static final int activity_modal_menu;

    private R$layout() {
    }

    static {
        activity_modal = 2131492904;
        activity_modal_menu = 2131492905;
    }
}
