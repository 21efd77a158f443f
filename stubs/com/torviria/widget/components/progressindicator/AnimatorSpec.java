// Stand-in for the phone maker's AnimatorSpec, an internal part of its UI library used by IndeterminateDrawable: runs the
// endless animation of an indeterminate indicator, keeping each segment's colour and its start and end offsets and
// redrawing the drawable on every frame.
package com.torviria.widget.components.progressindicator;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public abstract class AnimatorSpec {
    public int[] colors;
    public float[] offsets;
    protected IndeterminateDrawable drawable;
    private ValueAnimator animator;

    protected AnimatorSpec(IndicatorSpec spec) {
        colors = spec.indicatorColors.clone();
        offsets = new float[colors.length * 2];
    }

    /** Sets the offsets for the animation's current fraction (0..1 of one cycle). */
    abstract void updateOffsets(float fraction);

    abstract long cycleMillis();

    public void registerDrawable(IndeterminateDrawable p0) {
        drawable = p0;
    }

    public void startAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(cycleMillis());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                updateOffsets((float) a.getAnimatedValue());
                if (drawable != null) {
                    drawable.invalidateSelf();
                }
            });
        }
        animator.start();
    }

    public void cancelAnimatorImmediately() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
