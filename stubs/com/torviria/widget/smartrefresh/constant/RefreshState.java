// Stand-in for the phone maker's RefreshState, an internal part of its UI library used by FinishAnimatorListener: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.smartrefresh.constant;

public class RefreshState {
    public static int LoadFinish;

    public static int LoadReleased;

    public static int Loading;

    public static int None;

    public static int PullUpCanceled;

    public static int isFooter;

    public static int isHeader;

    public RefreshState toFooter() {
        return null;
    }

    public RefreshState toHeader() {
        return null;
    }
}
