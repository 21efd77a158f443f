// Stand-in for the phone maker's UI library part a.
package com.torviria.widget.vbadgedrawable;

public class a {
    public void f() {
    }

    public void j() {
    }

    public void k() {
    }
}
