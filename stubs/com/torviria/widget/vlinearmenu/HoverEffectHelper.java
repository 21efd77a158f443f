// Stand-in for the phone maker's HoverEffectHelper, an internal part of its UI library used by VLinearMenuView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.vlinearmenu;

import androidx.recyclerview.widget.RecyclerView;

public class HoverEffectHelper {
    public HoverEffectHelper(VLinearMenuView p0) {
    }

    public void bindRecyclerView(RecyclerView p0) {
    }

    public void init() {
    }

    public void refresh() {
    }

    public void release() {
    }

    public void setHoverEffect(Object p0) {
    }

    public void setHoverEffectEnable(boolean p0) {
    }
}
