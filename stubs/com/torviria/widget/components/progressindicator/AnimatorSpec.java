// Stand-in for the phone maker's UI library part AnimatorSpec.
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
