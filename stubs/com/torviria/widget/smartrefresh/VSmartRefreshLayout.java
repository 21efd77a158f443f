// Stand-in for the phone maker's VSmartRefreshLayout, an internal part of its UI library used by VCommonBlurMergeScroll: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.smartrefresh;

import android.view.MotionEvent;

public class VSmartRefreshLayout {
    public static int enableFooterTranslationContent;

    public static int enableScrollContentWhenLoaded;

    public static int footerHeight;

    public static int footerLocked;

    public static int handler;

    public static int lastTouchY;

    public static int multiListeners;

    public static int offsetTouchWithContent;

    public static int reboundAnimator;

    public static int refreshContent;

    public static int refreshFooter;

    public static int refreshKernel;

    public static int refreshState;

    public void resetStatus() {
    }

    public void setNoMoreData(boolean p0) {
    }

    public boolean skipFooterCallbacks() {
        return false;
    }

    public static int spinner;

    public static int totalUnconsumed;

    public static int touchPending;

    public static int touchSlop;

    public static int touchSpinner;

    public static int touchX;

    public static int touchY;

    public static int verticalPermit;

    public static int viceState;

    public void dispatchDownEvent(MotionEvent p0) {
    }

    public void dispatchMoveEvent(MotionEvent p0) {
    }

    public void dispatchUpEvent(MotionEvent p0) {
    }

    public void notifyStateChanged(int p0) {
    }
}
