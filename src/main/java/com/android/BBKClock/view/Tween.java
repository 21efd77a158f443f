/*
 * Walks the name/value pairs, sorts each into animator settings or property values, then builds
 * one ObjectAnimator for the target and wraps it. Nothing is started here; the caller starts,
 * cancels or chains the exposed animator.
 */
package com.android.BBKClock.View;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * An animator of named properties of one object, built from name/value pairs: "ease", "delay",
 * "onUpdate" and "onComplete" set up the animator; any other name animates that property to a
 * Float, or through the values of a float[] or int[].
 */
public class Tween {
    /**
     * Public so callers can start, cancel or listen to the animator directly.
     */
    public final ObjectAnimator animator;

    private Tween(ObjectAnimator animator) {
        this.animator = animator;
    }

    public static Tween to(Object target, long duration, Object... vars) {
        ArrayList<PropertyValuesHolder> values = new ArrayList<>();
        TimeInterpolator ease = null;
        long delay = 0;
        ValueAnimator.AnimatorUpdateListener updateListener = null;
        Animator.AnimatorListener completeListener = null;
        // Pairs are read two at a time; an odd element left at the end has no value and is
        // skipped. For example, ("alpha", 0f, "ease", e) gives one alpha holder and interpolator
        // e.
        for (int i = 0; i + 1 < vars.length; i += 2) {
            // Every even-position element must be a String, or the cast throws ClassCastException.
            String key = (String) vars[i];
            Object value = vars[i + 1];
            if ("ease".equals(key)) {
                ease = (TimeInterpolator) value;
            } else if ("delay".equals(key)) {
                // Any Number is accepted, so an int or long delay both work.
                delay = ((Number) value).longValue();
            } else if ("onUpdate".equals(key)) {
                updateListener = (ValueAnimator.AnimatorUpdateListener) value;
            } else if ("onComplete".equals(key)) {
                completeListener = (Animator.AnimatorListener) value;
            } else if (value instanceof float[]) {
                values.add(PropertyValuesHolder.ofFloat(key, (float[]) value));
            } else if (value instanceof int[]) {
                values.add(PropertyValuesHolder.ofInt(key, (int[]) value));
            } else {
                // A single value gives ObjectAnimator only the end value, so it reads the start
                // value from the target's property. A value that is not a Number throws
                // ClassCastException.
                values.add(PropertyValuesHolder.ofFloat(key, ((Number) value).floatValue()));
            }
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                values.toArray(new PropertyValuesHolder[0]));
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        // Without "ease" the animator keeps ObjectAnimator's default interpolator.
        if (ease != null) {
            animator.setInterpolator(ease);
        }
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        if (completeListener != null) {
            animator.addListener(completeListener);
        }
        return new Tween(animator);
    }
}
