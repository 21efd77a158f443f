// Stand-in for the phone maker's UI library part ButtonDefaults.
package com.torviria.widget.button;

public class ButtonDefaults {
    public void c() {
    }

    public int getMainColorRes() {
        return 0;
    }

    public void s() {
    }

    public void t() {
    }

    public void v() {
    }
}
