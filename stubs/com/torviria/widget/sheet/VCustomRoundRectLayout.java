// Stand-in for the phone maker's VCustomRoundRectLayout, an internal part of its UI library used by VBottomSheet: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class VCustomRoundRectLayout extends LinearLayout {
    public VCustomRoundRectLayout(Context context) {
        super(context);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void refreshNightMode() {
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

    public void setFollowSystemRadius(boolean p0) {
    }

    public void setShadowEffect(boolean p0) {
    }
}
