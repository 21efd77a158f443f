// Stand-in for the phone maker's UI library part ScrollUtils.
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
