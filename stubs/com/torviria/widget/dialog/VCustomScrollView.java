// Stand-in for the phone maker's UI library part VCustomScrollView.
package com.torviria.widget.dialog;

public class VCustomScrollView {
    public boolean canScroll() {
        return false;
    }

    public int getHeight() {
        return 0;
    }

    public int getPaddingTop() {
        return 0;
    }

    public int getScrollY() {
        return 0;
    }

    public void scrollTo(int p0, int p1) {
    }
}
