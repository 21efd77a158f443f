// Stand-in for the phone maker's UI library part VLinearMenuMaxWidthLayout.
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
