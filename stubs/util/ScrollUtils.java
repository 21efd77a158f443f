// Stand-in for the phone maker's UI library part ScrollUtils.
package util;

import android.content.Context;
import android.view.View;

public class ScrollUtils {
    public boolean canChildScrollDown(View p0) {
        return false;
    }

    public boolean canChildScrollLeft(View p0) {
        return false;
    }

    public boolean canChildScrollRight(View p0) {
        return false;
    }

    public boolean canChildScrollUp(View p0) {
        return false;
    }

    public boolean canScrollDown(View p0) {
        return false;
    }

    public boolean canScrollLeft(View p0) {
        return false;
    }

    public boolean canScrollRight(View p0) {
        return false;
    }

    public boolean canScrollUp(View p0) {
        return false;
    }

    public int getHorizontalOverScrollRange(Context p0) {
        return 0;
    }

    public int getMaxHorizontalOverScroll(Context p0) {
        return 0;
    }

    public int getMaxVerticalOverScroll(Context p0) {
        return 0;
    }

    public int getVerticalOverScrollRange(Context p0) {
        return 0;
    }
}
