// Stand-in for the phone maker's VLinearMenuMaxWidthLayout, an internal part of its UI library used by VLinearMenuView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import android.graphics.drawable.Drawable;

public class VLinearMenuMaxWidthLayout extends FrameLayout {
    public VLinearMenuMaxWidthLayout(Context context) {
        super(context);
    }

    public VLinearMenuMaxWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setMaximumWidth(int p0) {
    }
}
