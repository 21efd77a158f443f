// Stand-in for the phone maker's UI library part VAppBarLayout.
package com.torviria.widget.vcoordinatorlayout;

import com.torviria.widget.vcoordinatorlayout.resources.AppBarOverscroll;

import com.torviria.widget.commonlayout.blur.VCommonBlurMergeScroll;

public class VAppBarLayout {
    public boolean Y() {
        return false;
    }

    public boolean Z() {
        return false;
    }

    public void getCollapsingToolbarLayout() {
    }

    public AppBarOverscroll getOverscroll(VCoordinatorLayout p0) {
        return null;
    }

    public boolean isAtTop() {
        return false;
    }

    public boolean isExpandEnabled() {
        return false;
    }

    public boolean isExpanded() {
        return false;
    }

    public boolean isForceNoScroll() {
        return false;
    }

    public void o0(boolean p0, boolean p1, int p2) {
    }

    public void setCanScroll(boolean p0, boolean p1) {
    }

    public void setExpanded(boolean p0) {
    }

    public void setForceNoScroll(boolean p0) {
    }

    public void y(VCommonBlurMergeScroll p0) {
    }
}
