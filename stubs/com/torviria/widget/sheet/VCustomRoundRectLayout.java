// Stand-in for the phone maker's VCustomRoundRectLayout, an internal part of its UI library used by VBottomSheet: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.sheet;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class VCustomRoundRectLayout {
    public void refreshNightMode() {
    }

    public void setBackground(BitmapDrawable p0) {
    }

    public void setBackground(Drawable p0) {
    }

    public void setBackgroundColor(int p0) {
    }

    public void setBlurContentType(int p0) {
    }

    public void setBlurEnable(boolean p0) {
    }

    public void setBlurNightMode(boolean p0) {
    }

    public void setBlurRadius(int p0) {
    }

    public void setBlurType(int p0) {
    }

    public void setBlurWindow(boolean p0) {
    }

    public void setClipToOutline(boolean p0) {
    }

    public void setFollowSystemRadius(boolean p0) {
    }

    public void setShadowEffect(boolean p0) {
    }

    public void setVisibility(int p0) {
    }
}
