// Stand-in for the phone maker's UI library part m.
package com.torviria.widget.toolbar;

public class m {
    public void g() {
    }
}
