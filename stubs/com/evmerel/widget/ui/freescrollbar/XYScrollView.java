// Stand-in for the phone maker's XYScrollView, an internal part of its UI library used by FreeScrollBar: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.evmerel.widget.ui.freescrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import android.view.View;

public class XYScrollView extends FrameLayout {
    public XYScrollView(Context context) {
        super(context);
    }

    public XYScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setOrientationMode(int p0) {
    }
}
