// Stand-in for the phone maker's UI library part PopupMenuItem.
package com.torviria.widget.popup;

public class PopupMenuItem {
    public void getCheckIcon() {
    }

    public void getIcon() {
    }

    public void setIcon(Object p0) {
    }

    public void setEnabled(boolean p0) {
    }

    public void setSelected(boolean p0) {
    }

    public void setTitle(CharSequence p0) {
    }
}
