// Stand-in for the phone maker's layout size comparison used by VCommonBlurMergeScroll.
package com.torviria.widget.vcoordinatorlayout;

public class SizeComparison {
    /** Whether the two sizes are the same within the tolerance. */
    public static boolean isSameSize(float first, float second, float tolerance) {
        return Math.abs(first - second) <= tolerance;
    }
}
