// Stand-in for the phone maker's ViewAnimationManager, an internal part of its UI library used by VLinearMenuView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.vlinearmenu;

public class ViewAnimationManager {
    /** Told about the menu's show animation; looks only. */
    public interface AnimationListener {
    }

    private AnimationListener listener;

    public ViewAnimationManager(VLinearMenuView p0) {
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void addListener(HoverEffectHelper p0) {
    }
}
