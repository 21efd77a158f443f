// Stand-in for the phone maker's VHotspotButton, an internal part of its UI library used by VBottomSheet: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.sheet;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public class VHotspotButton {
    public android.graphics.drawable.Drawable getButtonIcon() {
        return null;
    }

    public void setBackground(Drawable p0) {
    }

    public void setBackground(VectorDrawable p0) {
    }

    public void setOnClickListener(Object p0) {
    }
}
