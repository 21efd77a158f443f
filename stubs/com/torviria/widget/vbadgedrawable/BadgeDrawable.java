// Stand-in for the phone maker's UI library part BadgeDrawable.
package com.torviria.widget.vbadgedrawable;

public class BadgeDrawable {
    public int getHorizontalOffset() {
        return 0;
    }

    public void getMinimumHeight() {
    }

    public int getMinimumWidth() {
        return 0;
    }

    public void invalidateSelf() {
    }

    public boolean isVisible() {
        return false;
    }

    public void setBackgroundColor(int p0) {
    }

    public void setBadgeTextColor(int p0) {
    }
}
