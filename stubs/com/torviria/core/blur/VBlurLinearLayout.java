// Stand-in for the phone maker's UI library part VBlurLinearLayout.
package com.torviria.core.blur;

public class VBlurLinearLayout {
    public void bringToFront() {
    }

    public float getBlurAlpha() {
        return 0f;
    }

    public int getBlurParams() {
        return 0;
    }

    public MarginLayoutParams getLayoutParams() {
        return null;
    }

    public int getMeasuredHeight() {
        return 0;
    }

    public boolean n() {
        return false;
    }

    public void post(Object p0) {
    }

    public void postDelayed(Object p0, int p1) {
    }

    public void r(float p0, boolean p1) {
    }

    public void s(int p0, boolean p1, boolean p2) {
    }

    public void setBlurAlphaAndMaterialAlpha(float p0) {
    }

    public void setBlurEnabled(boolean p0) {
    }

    public void setDividerAlpha(float p0) {
    }

    public void setDividerBottom(boolean p0) {
    }

    public void setLayoutParams(Object p0) {
    }

    public void u(boolean p0) {
    }
}
