// Stand-in for the phone maker's UI library part HoverEffect.
package com.vivo.widget.hover;

import android.view.View;
import com.vivo.widget.hover.scene.SingleScene;

public class HoverEffect {
    public void addHoverTarget(View p0, SingleScene p1, int p2, int p3, int p4) {
    }

    public void clearTargetsByParent(View p0) {
    }

    public void updateTargetsPosition(View p0) {
    }
}
