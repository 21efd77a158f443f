// Stand-in for the phone maker's ScrollUtils, an internal part of its UI library used by NestedScrollLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package util;

import android.content.Context;
import android.view.View;

public class ScrollUtils {
    public static boolean canChildScrollDown(View p0) {
        return false;
    }

    public static boolean canChildScrollLeft(View p0) {
        return false;
    }

    public static boolean canChildScrollRight(View p0) {
        return false;
    }

    public static boolean canChildScrollUp(View p0) {
        return false;
    }

    public static boolean canScrollDown(View p0) {
        return false;
    }

    public boolean canScrollLeft(View p0) {
        return false;
    }

    public static boolean canScrollRight(View p0) {
        return false;
    }

    public boolean canScrollUp(View p0) {
        return false;
    }

    public static int getHorizontalOverScrollRange(Context p0) {
        return 0;
    }

    public static int getMaxHorizontalOverScroll(Context p0) {
        return 0;
    }

    public static int getMaxVerticalOverScroll(Context p0) {
        return 0;
    }

    public static int getVerticalOverScrollRange(Context p0) {
        return 0;
    }
}
