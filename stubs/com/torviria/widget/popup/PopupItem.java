// Stand-in for the phone maker's popup menu item: a title shown as one row of its list popup.
package com.torviria.widget.popup;

public class PopupItem {
    private CharSequence title;
    private boolean fullScreen;
    private Object tag;
    private boolean enabled = true;
    private boolean selected;

    public PopupItem(CharSequence title) {
        this.title = title;
    }

    public PopupItem() {
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /** Marks the item as shown over a full-screen window. */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** Sets the tag that tells the items apart. */
    public void setTag(int tag) {
        this.tag = tag;
    }

    /** The tag set with setTag. */
    public Object getTag() {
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
