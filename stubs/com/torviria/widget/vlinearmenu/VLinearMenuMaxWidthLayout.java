// Stand-in for the phone maker's VLinearMenuMaxWidthLayout, an internal part of its UI library used by VLinearMenuView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.vlinearmenu;

import android.graphics.drawable.Drawable;

public class VLinearMenuMaxWidthLayout {
    public Drawable getBackground() {
        return null;
    }

    public int getVisibility() {
        return 0;
    }

    public void post(Object p0) {
    }

    public void requestLayout() {
    }

    public void setMaximumWidth(int p0) {
    }
}
