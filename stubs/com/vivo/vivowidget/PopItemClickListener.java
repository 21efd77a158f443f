// Stand-in for the phone maker's PopItemClickListener, an internal part of its UI library used by LinearMenuView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.vivo.vivowidget;

public class PopItemClickListener {
    public PopItemClickListener(LinearMenuView p0) {
    }
}
