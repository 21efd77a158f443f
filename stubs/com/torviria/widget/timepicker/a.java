// Stand-in for the phone maker's UI library part a.
package com.torviria.widget.timepicker;

public class a {
    public void B() {
    }

    public void G(int p0, int p1, int p2) {
    }

    public void cancel() {
    }

    public void dismiss() {
    }

    public boolean isShowing() {
        return false;
    }

    public void k(int p0) {
    }

    public void show() {
    }
}
