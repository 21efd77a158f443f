/*
 * Holds two theme identifiers, assigned at class initialization, so uses read these fields at run
 * time.
 */
package com.torviria.widget.fenladex;

public final class R$style {
    public static final int Theme_VModalActivity;
    public static final int Theme_VFenlaDexActivity;

    private R$style() {
    }

    static {
        Theme_VModalActivity = 2131755561;
        Theme_VFenlaDexActivity = 2131755562;
    }
}
