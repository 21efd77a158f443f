// Stand-in for the phone maker's VSheetHandleBar, an internal part of its UI library used by VBottomSheet: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.sheet;

public class VSheetHandleBar {
    public void setState(int p0) {
    }

    public void setVisibility(int p0) {
    }
}
