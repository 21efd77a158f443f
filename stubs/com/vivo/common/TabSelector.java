// Stand-in for the phone maker's UI library part TabSelector.
package com.vivo.common;

public class TabSelector {
    public static int TAB_LEFT;

    public static int TAB_RIGHT;

    public void setTabWidth(int p0) {
    }

    public void setTabOnClickListener(int p0, Object p1) {
    }
}
