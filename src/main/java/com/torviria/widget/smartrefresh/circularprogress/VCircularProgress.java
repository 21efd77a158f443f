/*
 * A ProgressBar whose progress drawable is a CircularProgressDrawable built from a spec at
 * construction. Progress changes go through setProgressInternal, which calls
 * ProgressBar.setProgress and then has the drawable read its level again. Installing a circular
 * drawable seeds its level from the current progress. Any other drawable type is accepted but
 * makes getProgressDrawable return null, so the circular-specific steps are skipped.
 */
package com.torviria.widget.smartrefresh.circularprogress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VCircularProgress extends ProgressBar {

    private CircularProgressSpec spec;

    public VCircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private CircularProgressSpec createSpec(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return new CircularProgressSpec(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setProgressInternal(int progress, boolean fromUser) {
        super.setProgress(progress);
        // Only programmatic changes snap the drawable to its level at once.
        if (getProgressDrawable() != null && !fromUser) {
            getProgressDrawable().jumpToCurrentState();
        }
    }

    public CircularProgressSpec getCircularProgressSpec() {
        return this.spec;
    }

    @Override
    public Drawable getCurrentDrawable() {
        return getProgressDrawable();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (getCurrentDrawable() != null) {
            getCurrentDrawable().invalidateSelf();
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    @Override
    public void setProgressDrawable(Drawable drawable) {
        if (drawable == null) {
            super.setProgressDrawable(null);
            return;
        }
        if (drawable instanceof CircularProgressDrawable) {
            CircularProgressDrawable progressDrawable = (CircularProgressDrawable) drawable;
            super.setProgressDrawable(progressDrawable);
            // Example: progress 40 of max 100 gives fraction 0.4, which becomes level 4000.
            progressDrawable.setLevelFraction(getProgress() / (float) getMax());
        } else {
            super.setProgressDrawable(drawable);
        }
    }

    protected VCircularProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The spec must exist before the drawable, whose renderer is built from it.
        this.spec = createSpec(context, attrs, defStyleAttr, 0);
        setProgressDrawable(CircularProgressDrawable.create(getContext(), this.spec));
    }

    @Override
    public CircularProgressDrawable getProgressDrawable() {
        // Returns null for any other drawable type, so callers here test for null instead of
        // casting.
        if (super.getProgressDrawable() instanceof CircularProgressDrawable) {
            return (CircularProgressDrawable) super.getProgressDrawable();
        }
        return null;
    }
}
