// Stand-in for the phone maker's UI library part VHotspotButton.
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
