// Stand-in for the phone maker's popup menu item: a title shown as one row of its list popup.
package com.torviria.widget.popup;

public class a {
    private CharSequence title;
    private boolean fullScreen;
    private Object tag;
    private boolean enabled = true;
    private boolean selected;

    public a(CharSequence title) {
        this.title = title;
    }

    public a() {
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /** Marks the item as shown over a full-screen window. */
    public void u(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** Sets the tag that tells the items apart. */
    public void r(int tag) {
        this.tag = tag;
    }

    /** The tag set with r. */
    public Object b() {
        return tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return title == null ? "" : title.toString();
    }
}
