// Stand-in for the phone maker's UI library part RefreshState.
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
