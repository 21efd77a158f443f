// Stand-in for the phone maker's refresh layout states (used by its SmartRefresh copy): each state knows
// whether it belongs to the header or the footer, whether it is a drag, and its twin on the other side.
package com.torviria.widget.smartrefresh.constant;

public enum RefreshState {
    None(0, false),
    PullDownToRefresh(1, true),
    PullUpToLoad(2, true),
    PullDownCanceled(1, false),
    PullUpCanceled(2, false),
    ReleaseToRefresh(1, true),
    ReleaseToLoad(2, true),
    RefreshReleased(1, false),
    LoadReleased(2, false),
    Refreshing(1, false),
    Loading(2, false),
    RefreshFinish(1, false),
    LoadFinish(2, false);

    public final boolean isHeader;
    public final boolean isFooter;
    public final boolean isDragging;

    RefreshState(int role, boolean dragging) {
        isHeader = role == 1;
        isFooter = role == 2;
        isDragging = dragging;
    }

    public RefreshState toFooter() {
        return isHeader ? values()[ordinal() + 1] : this;
    }

    public RefreshState toHeader() {
        return isFooter ? values()[ordinal() - 1] : this;
    }
}
