// Stand-in for the phone maker's UI library part VListHeading.
package com.torviria.widget.listitem;

public class VListHeading {
    public android.view.View getTitleView() {
        return null;
    }

    public void setTitle(String p0) {
    }
}
