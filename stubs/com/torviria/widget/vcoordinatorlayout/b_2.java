// Stand-in for the phone maker's b_2, an internal part of its UI library used by VCommonBlurMergeScroll: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.vcoordinatorlayout;

public class b_2 {
    public static int j_2;
}
