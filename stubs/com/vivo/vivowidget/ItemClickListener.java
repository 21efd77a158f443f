// Stand-in for the phone maker's ItemClickListener, an internal part of its UI library used by LinearMenuView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.vivo.vivowidget;

import android.view.View;

public class ItemClickListener {
    public ItemClickListener(LinearMenuView p0, int p1, View p2) {
    }
}
