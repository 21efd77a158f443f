// Stand-in for the phone maker's ItemSelectListener, an internal part of its UI library used by LinearMenuView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.vivo.vivowidget;

import android.widget.ImageButton;

public class ItemSelectListener {
    public ItemSelectListener(LinearMenuView p0, ImageButton p1) {
    }
}
