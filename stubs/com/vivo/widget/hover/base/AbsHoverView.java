// Stand-in for the phone maker's AbsHoverView: the view a hover effect moves under the pointer; it keeps its
// translation. Hover effects are looks only.
package com.vivo.widget.hover.base;

public class AbsHoverView {
    private float translationX;
    private float translationY;

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationX(float x) {
        translationX = x;
    }

    public void setTranslationY(float y) {
        translationY = y;
    }
}
