// Stand-in for the phone maker's UI library part a_2.
package com.torviria.widget.popup;

public class a_2 {
    public a_2(String p0) {
    }

    public void a() {
    }

    public void l(int p0) {
    }

    public void o(boolean p0) {
    }
}
