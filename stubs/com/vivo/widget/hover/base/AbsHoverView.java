// Stand-in for the phone maker's UI library part AbsHoverView.
package com.vivo.widget.hover.base;

public class AbsHoverView {
    public int getTranslationX() {
        return 0;
    }

    public int getTranslationY() {
        return 0;
    }

    public void setTranslationX(float p0) {
    }

    public void setTranslationY(float p0) {
    }
}
