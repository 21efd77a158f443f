// Stand-in for the phone maker's PopupMenuItem: a popup row with a title, an icon and a check mark icon.
package com.torviria.widget.popup;

import android.graphics.drawable.Drawable;

public class PopupMenuItem extends PopupItem {
    private Drawable icon;
    private Drawable checkIcon;

    public PopupMenuItem(CharSequence title) {
        super(title);
    }

    public PopupMenuItem() {
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getCheckIcon() {
        return checkIcon;
    }
}
