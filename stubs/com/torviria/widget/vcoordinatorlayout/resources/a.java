// Stand-in for the phone maker's UI library part a.
package com.torviria.widget.vcoordinatorlayout.resources;

public class a {
    public void a(int p0) {
    }
}
