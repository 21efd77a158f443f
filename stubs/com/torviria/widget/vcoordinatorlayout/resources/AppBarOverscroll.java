// Stand-in for the phone maker's UI library part AppBarOverscroll.
package com.torviria.widget.vcoordinatorlayout.resources;

public class AppBarOverscroll {
}
