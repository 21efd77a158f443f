// Stand-in for the phone maker's AppBarOverscroll, an internal part of its UI library used by VCoordinatorLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.vcoordinatorlayout.resources;

public class AppBarOverscroll extends OverscrollListener {
}
