// Stand-in for the phone maker's BadgeDrawable, an internal part of its UI library used by VMenuViewLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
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
