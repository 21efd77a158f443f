/*
 * Holds int identifiers for four views, all set in the static block, so callers read them at run
 * time.
 */
package com.torviria.widget.fenladex;

public final class R$id {
    public static final int container;
    public static final int layer;
    public static final int modal_container;
    public static final int root;

    private R$id() {
    }

    static {
        container = 2131296518;
        layer = 2131296750;
        modal_container = 2131296832;
        root = 2131297043;
    }
}
