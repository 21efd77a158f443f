// Stand-in for the phone maker's menu item of its older linear menu: icon, title and position.
package com.vivo.vivowidget;

import android.graphics.drawable.Drawable;

public class MenuItem2 {
    private final Drawable iconDrawable;
    private final String titleText;
    private final int position;

    public MenuItem2(Drawable icon, String title, int position) {
        this.iconDrawable = icon;
        this.titleText = title;
        this.position = position;
    }

    public Drawable getIcon() {
        return iconDrawable;
    }

    public String getTitle() {
        return titleText;
    }

    public int getPosition() {
        return position;
    }
}
