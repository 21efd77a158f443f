// Stand-in for the phone maker's VNavigationBarItemViewInternal: the marker type of a navigation bar item view.
package com.google.android.material.navigation;

public interface VNavigationBarItemViewInternal {
}
