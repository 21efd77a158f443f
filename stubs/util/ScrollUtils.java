// Stand-in for the phone maker's ScrollUtils, an internal part of its UI library used by NestedScrollLayout: asks a view
// whether it can scroll further each way, and sizes the overscroll range from the screen.
package util;

import android.content.Context;
import android.view.View;

public class ScrollUtils {
    public static boolean canChildScrollDown(View p0) {
        return p0 != null && p0.canScrollVertically(1);
    }

    public static boolean canChildScrollLeft(View p0) {
        return p0 != null && p0.canScrollHorizontally(-1);
    }

    public static boolean canChildScrollRight(View p0) {
        return p0 != null && p0.canScrollHorizontally(1);
    }

    public static boolean canChildScrollUp(View p0) {
        return p0 != null && p0.canScrollVertically(-1);
    }

    public static boolean canScrollDown(View p0) {
        return canChildScrollDown(p0);
    }

    public static boolean canScrollLeft(View p0) {
        return canChildScrollLeft(p0);
    }

    public static boolean canScrollRight(View p0) {
        return canChildScrollRight(p0);
    }

    public static boolean canScrollUp(View p0) {
        return canChildScrollUp(p0);
    }

    public static int getHorizontalOverScrollRange(Context p0) {
        return p0.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getMaxHorizontalOverScroll(Context p0) {
        return getHorizontalOverScrollRange(p0) / 3;
    }

    public static int getMaxVerticalOverScroll(Context p0) {
        return getVerticalOverScrollRange(p0) / 3;
    }

    public static int getVerticalOverScrollRange(Context p0) {
        return p0.getResources().getDisplayMetrics().heightPixels;
    }
}
