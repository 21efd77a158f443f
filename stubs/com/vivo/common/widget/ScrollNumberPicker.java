// Stand-in for the phone maker's UI library part ScrollNumberPicker.
package com.vivo.common.widget;

public class ScrollNumberPicker {
    public void setRange(String[] p0, int p1) {
    }

    public void setScrollItemPositionByRange(int p0) {
    }

    public void setTextPadding(int p0, int p1, int p2) {
    }
}
