// Stand-in for the phone maker's UI library part f_2.
package com.torviria.widget.scrollbar;

public class f_2 {
    public void K() {
    }

    public void j0(boolean p0) {
    }

    public void k0(int p0, int p1) {
    }
}
