// Stand-in for the phone maker's XYScrollView, an internal part of its UI library used by FreeScrollBar: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.evmerel.widget.ui.freescrollbar;

import android.view.View;

public class XYScrollView {
    public void addView(View p0) {
    }

    public void getChildAt(int p0) {
    }

    public int getMeasuredHeight() {
        return 0;
    }

    public int getMeasuredWidth() {
        return 0;
    }

    public int getScrollX() {
        return 0;
    }

    public int getScrollY() {
        return 0;
    }

    public void setOnScrollChangeListener(Object p0) {
    }

    public void setOrientationMode(int p0) {
    }
}
