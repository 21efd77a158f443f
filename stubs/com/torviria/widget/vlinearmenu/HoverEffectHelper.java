// Stand-in for the phone maker's UI library part HoverEffectHelper.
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
