// Stand-in for the phone maker's linear menu item as the app builds it (icon, title, order).
package com.torviria.widget.vlinearmenu;

import android.graphics.drawable.Drawable;

public class AppMenuItem extends MenuItem2 {
    public AppMenuItem(Drawable icon, CharSequence title, int order) {
        super(icon, title, order);
    }

    /** Enables or disables the item and the views showing it. */
    public void setEnabled(boolean enabled) {
        applyEnabled(enabled);
    }
}
