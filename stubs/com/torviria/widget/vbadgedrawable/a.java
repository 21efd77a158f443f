// Stand-in for the phone maker's a, an internal part of its UI library used by BadgeAccessibilityDelegate: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.vbadgedrawable;

public class a {
    public void f() {
    }

    public void j() {
    }

    public void k() {
    }
}
