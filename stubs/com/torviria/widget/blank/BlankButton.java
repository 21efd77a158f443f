// Stand-in for the phone maker's BlankButton, an internal part of its UI library used by VBlankView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.blank;

import android.content.Context;

public class BlankButton {
    public static BlankButton create(Context p0, int p1) {
        return null;
    }

    public android.view.View getView() {
        return null;
    }

    public void setMaxWidth(int p0) {
    }

    public void setMinHeight(int p0) {
    }

    public void setMinWidth(int p0) {
    }

    public void setText(CharSequence p0) {
    }

    public void setUseDefaultColor(boolean p0) {
    }
}
