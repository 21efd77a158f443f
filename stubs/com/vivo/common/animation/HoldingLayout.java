// Stand-in for the phone maker's HoldingLayout, an internal part of its UI library used by VToolBarMergeOSTitleLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HoldingLayout extends FrameLayout {
    public HoldingLayout(Context context) {
        super(context);
    }

    public HoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public static int Logger;

    public void setInterceptEnabled(boolean p0) {
    }
}
