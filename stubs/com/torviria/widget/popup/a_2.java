// Stand-in for the phone maker's popup menu item with an integer tag and a red dot.
package com.torviria.widget.popup;

public class a_2 extends PopupItem {
    private int tag;
    private boolean redDot;

    public a_2(CharSequence title) {
        super(title);
    }

    /** Sets the tag that tells the items apart. */
    public void l(int tag) {
        this.tag = tag;
    }

    /** The tag set with l. */
    public Integer a() {
        return tag;
    }

    /** Shows or hides the red dot. */
    public void o(boolean show) {
        redDot = show;
    }
}
