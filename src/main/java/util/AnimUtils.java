/*
 * Builds linear animators that are never started; callers move them by setting their fraction
 * through setProgress as a gesture goes on. createAnimator fades alpha and createColorAnimator
 * blends from white to a colour. rebound starts one driver animator that scales each given
 * animator's fraction from where it is back to 0. Null animators are accepted by setProgress and
 * rebound and are skipped.
 */
package util;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

/**
 * Animators that the ringing screen drives by hand: each one follows a slide fraction set with
 * {@link #setProgress}, and {@link #rebound} eases them all back to the start.
 */
public final class AnimUtils {

    public static final TimeInterpolator REBOUND_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    public static final ArgbEvaluator ARGB_EVALUATOR = new ArgbEvaluator();
    private static final long REBOUND_DURATION = 300L;

    private AnimUtils() {
    }

    /** Fades the view's alpha from {@code from} to {@code to} as the fraction goes from 0 to 1. */
    public static ValueAnimator createAnimator(View view, float from, float to) {
        ValueAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        // Linear, so the set fraction maps straight to the value; e.g. fraction 0.5 of a 0-to-1
        // fade gives alpha 0.5.
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /** Tints the view from white to {@code color} as the fraction goes from 0 to 1. */
    public static ValueAnimator createColorAnimator(final View view, int color) {
        ValueAnimator animator = ValueAnimator.ofObject(ARGB_EVALUATOR, Color.WHITE, color);
        animator.setInterpolator(new LinearInterpolator());
        // ImageViews are tinted through their image colour filter, other views through their
        // background; a view with neither is left as it is.
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(value, PorterDuff.Mode.SRC_IN);
            } else if (view.getBackground() != null) {
                view.getBackground().setColorFilter(value, PorterDuff.Mode.SRC_IN);
            }
        });
        return animator;
    }

    /** A null animator is skipped. */
    public static void setProgress(ValueAnimator animator, float fraction) {
        if (animator != null) {
            // setCurrentFraction applies the value at that fraction without the animator being
            // started.
            animator.setCurrentFraction(fraction);
        }
    }

    /** Brings every given animator back from its current fraction to 0. */
    public static void rebound(ValueAnimator... animators) {
        // Each fraction is captured once before the driver starts, so every update scales from the
        // position at release rather than from the last update.
        final float[] starts = new float[animators.length];
        for (int i = 0; i < animators.length; i++) {
            starts[i] = animators[i] == null ? 0 : animators[i].getAnimatedFraction();
        }
        ValueAnimator driver = ValueAnimator.ofFloat(1f, 0f);
        driver.setDuration(REBOUND_DURATION);
        driver.setInterpolator(REBOUND_INTERPOLATOR);
        driver.addUpdateListener(animation -> {
            // scale runs from 1 to 0 over 300 ms on the eased curve; an animator released at 0.6
            // is set to 0.6 × scale, e.g. 0.3 when scale is 0.5, and ends at 0.
            float scale = (float) animation.getAnimatedValue();
            for (int i = 0; i < animators.length; i++) {
                setProgress(animators[i], starts[i] * scale);
            }
        });
        driver.start();
    }
}
