// Stand-in for the phone maker's HoverEffect: registers views for the pointer hover effect, which is looks
// only here.
package com.vivo.widget.hover;

import android.view.View;

import com.vivo.widget.hover.base.Scene;

public class HoverEffect {
    public void addHoverTarget(View target, Scene scene, int width, int height, int radius) {
    }

    public void clearTargetsByParent(View parent) {
    }

    public void updateTargetsPosition(View parent) {
    }
}
