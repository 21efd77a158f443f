// Stand-in for the phone maker's OverscrollListener, an internal part of its UI library used by VCommonBlurMergeScroll: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.vcoordinatorlayout.resources;

public class OverscrollListener {
    public void onOverscroll(int p0) {
    }
}
