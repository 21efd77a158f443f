// Stand-in for the phone maker's UI library part ViewAnimationManager.
package com.torviria.widget.vlinearmenu;

public class ViewAnimationManager {
    public ViewAnimationManager(VLinearMenuView p0) {
    }

    public void addListener(HoverEffectHelper p0) {
    }
}
