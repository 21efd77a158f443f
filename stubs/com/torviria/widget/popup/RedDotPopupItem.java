// Stand-in for the phone maker's popup menu item with an integer tag and a red dot.
package com.torviria.widget.popup;

public class RedDotPopupItem extends PopupItem {
    private int tag;
    private boolean redDot;

    public RedDotPopupItem(CharSequence title) {
        super(title);
    }

    /** Sets the tag that tells the items apart. */
    public void setIntTag(int tag) {
        this.tag = tag;
    }

    /** The tag set with setIntTag. */
    public Integer getIntTag() {
        return tag;
    }

    /** Shows or hides the red dot. */
    public void setRedDotShown(boolean show) {
        redDot = show;
    }
}
