// Stand-in for the phone maker's AnimatorSpec, an internal part of its UI library used by IndeterminateDrawable: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.components.progressindicator;

public class AnimatorSpec {
    public void cancelAnimatorImmediately() {
    }

    public static int colors;

    public static int offsets;

    public void registerDrawable(IndeterminateDrawable p0) {
    }

    public void startAnimator() {
    }
}
