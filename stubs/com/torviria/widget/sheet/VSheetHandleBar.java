// Stand-in for the phone maker's UI library part VSheetHandleBar.
package com.torviria.widget.sheet;

public class VSheetHandleBar {
    public void setState(int p0) {
    }

    public void setVisibility(int p0) {
    }
}
