/*
 * Shrinks the whole RecyclerView while a finger rests on one of its items, and scales it back on
 * release or long press. onInterceptTouchEvent only watches events and feeds them to a
 * GestureDetector, whose show-press callback starts the shrink and whose long-press callback
 * restores scale and notifies the listener. The press and release animator sets share the
 * scaleX/scaleY fields, so each starts from wherever the other stopped. The view is on a hardware
 * layer only while one of them runs.
 */
package com.android.BBKClock.utils.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 按压时缩放 RecyclerView 的 touch listener
 * <p>
 * 重写gestureDetector的onShowPress进行按压缩放效果，onLongPress及松手时进行恢复效果
 */
public class ScaleItemTouchListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Target scale at full press; for example, a 1000 px wide list shrinks to 930 px.
     */
    private float pressedScale = 0.93f;
    /**
     * Written by every update callback, so a new animation can start from the live scale rather
     * than from 1 or pressedScale.
     */
    private float scaleX = 1.0f;        // Current scaleX
    private float scaleY = 1.0f;        // Current scaleY
    /**
     * When true and a long-click listener is set, a long press restores the scale before the
     * callback runs.
     */
    private boolean animateOnLongPress = true;
    /**
     * Set only by an ACTION_DOWN over a child; it gates forwarding later events to the detector
     * and running the release on up or cancel.
     */
    private boolean touching = false;
    /**
     * While null, a long press does nothing, so the list stays shrunk until the finger lifts.
     */
    private LongClickListener longClickListener;
    private GestureDetector gestureDetector;

    /**
     * Interpolator used for press animation
     */
    private PathInterpolator pressInterpolator;

    /**
     * Interpolator for release animation
     */
    private PathInterpolator releaseInterpolator;

    /**
     * Animators for 'press' animation
     */
    private ValueAnimator pressScaleX;
    private ValueAnimator pressScaleY;
    private AnimatorSet pressSet;

    /**
     * Animators for 'release' animation
     */
    private ValueAnimator releaseScaleX;
    private ValueAnimator releaseScaleY;
    private AnimatorSet releaseSet;


    /**
     * Animators and the gesture detector are built once here from the view's context, so every
     * later call reuses them.
     */
    public ScaleItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
        initAnimators(context);
    }

    /**
     * Each update method stores the animated value before applying it; animatePress and
     * animateRelease read these stored values to resume mid-way.
     */
    private void updatePressScaleX(ValueAnimator valueAnimator) {
        scaleX = (float) valueAnimator.getAnimatedValue();
        recyclerView.setScaleX(scaleX);
    }

    private void updatePressScaleY(ValueAnimator valueAnimator) {
        scaleY = (float) valueAnimator.getAnimatedValue();
        recyclerView.setScaleY(scaleY);
    }

    private void updateReleaseScaleX(ValueAnimator valueAnimator) {
        scaleX = (float) valueAnimator.getAnimatedValue();
        recyclerView.setScaleX(scaleX);
    }

    private void updateReleaseScaleY(ValueAnimator valueAnimator) {
        scaleY = (float) valueAnimator.getAnimatedValue();
        recyclerView.setScaleY(scaleY);
    }

    /**
     * 缩放动画
     */
    private void initAnimators(Context context) {
        // Both interpolators are loaded from resources and cast to PathInterpolator, so a resource
        // of another interpolator type would throw ClassCastException here.
        releaseInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                2130772095);
        pressInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                2130772094);

        // The start value of 1 is replaced with the current scale by animatePress before every
        // start.
        pressScaleX = ValueAnimator.ofFloat(1, pressedScale);
        pressScaleY = ValueAnimator.ofFloat(1, pressedScale);
        pressScaleX.addUpdateListener(animation -> updatePressScaleX(animation));
        pressScaleY.addUpdateListener(animation -> updatePressScaleY(animation));

        pressSet = new AnimatorSet();
        pressSet.setDuration(200);
        pressSet.setInterpolator(pressInterpolator);
        pressSet.playTogether(pressScaleX, pressScaleY);
        // Dropping the hardware layer on both end and cancel matters because each animation
        // cancels the other when it starts.
        pressSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recyclerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                recyclerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });

        // Prepare 'Release' animation from 'press' to 'normal'
        releaseScaleX = ValueAnimator.ofFloat(pressedScale, 1.0f);
        releaseScaleY = ValueAnimator.ofFloat(pressedScale, 1.0f);
        releaseScaleX.addUpdateListener(valueAnimator -> updateReleaseScaleX(valueAnimator));
        releaseScaleY.addUpdateListener(valueAnimator -> updateReleaseScaleY(valueAnimator));
        releaseSet = new AnimatorSet();
        releaseSet.setDuration(250);
        releaseSet.setInterpolator(releaseInterpolator);
        releaseSet.playTogether(releaseScaleX, releaseScaleY);
        releaseSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recyclerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                recyclerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });

        // This detector receives events only from onInterceptTouchEvent, and only while touching
        // is true.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onShowPress(MotionEvent e) {
                if (!recyclerView.isEnabled()) {
                    return;
                }
                animatePress();
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!recyclerView.isEnabled()) {
                    return false;
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!recyclerView.isEnabled()) {
                    return;
                }
                if (longClickListener != null) {
                    if (animateOnLongPress) {
                        animateRelease();
                    }
                    recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    longClickListener.onLongClick(recyclerView);
                }
            }
        });

    }
    /**
     * Cancelling a running release first lets the press continue from the partly restored scale; a
     * press that is already running is left alone rather than restarted. For example, if a release
     * is cancelled at 0.97, the press runs from 0.97 to 0.93 over 200 ms.
     */
    private void animatePress() {
        if (releaseSet != null && releaseSet.isRunning()) {
            releaseSet.cancel();
        }

        if (pressSet == null || pressSet.isRunning()) {
            return;
        }
        pressScaleX.setFloatValues(scaleX, pressedScale);
        pressScaleY.setFloatValues(scaleY, pressedScale);
        recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pressSet.start();
    }
    /**
     * Animate the view back to its normal scale
     */
    private void animateRelease() {
        // Make sure we stop 'press' animation first
        if (pressSet != null && pressSet.isRunning()) {
            pressSet.cancel();
        }

        // A release that is already running keeps its original start and end values.
        if (releaseSet == null || releaseSet.isRunning()) {
            return;
        }
        releaseScaleX.setFloatValues(scaleX, 1);
        releaseScaleY.setFloatValues(scaleY, 1);
        releaseSet.setDuration(250);
        recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        releaseSet.start();
    }

    /**
     * Always returns false, so the RecyclerView and its children still handle every event; this
     * listener only observes them. An ACTION_DOWN over empty space leaves touching false, so that
     * gesture gets no animation at all.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        final float x = e.getX();
        final float y = e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View child = recyclerView.findChildViewUnder(x, y);
                if (child != null) {
                    touching = true;
                    gestureDetector.onTouchEvent(e);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    gestureDetector.onTouchEvent(e);
                }
                break;
            // Up and cancel both go through the detector so it clears its pending press and
            // long-press callbacks, and then the scale is restored.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching) {
                    gestureDetector.onTouchEvent(e);
                    animateRelease();
                    touching = false;
                }
                break;
        }
        return false;
    }

    /**
     * Never called for this listener, because RecyclerView sends onTouchEvent only to a listener
     * whose intercept returned true.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    /**
     * When a child claims the gesture, a synthetic ACTION_CANCEL at (0,0) stops the detector's
     * pending callbacks. The scale is restored even if no touch was tracked.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disableIntercept) {
        if (disableIntercept) {
            if (touching) {
                long now = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                gestureDetector.onTouchEvent(cancel);
                cancel.recycle();
                touching = false;
            }
            animateRelease();
        }
    }

    /**
     * Read on each long press, so a change applies to the next one.
     */
    public void setAnimateOnLongPress(boolean animateOnLongPress) {
        this.animateOnLongPress = animateOnLongPress;
    }

    public void setLongClickListener(LongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * The callback receives the RecyclerView itself, not the pressed child.
     */
    public interface LongClickListener {
        void onLongClick(View v);
    }

    public interface Callback {
    }
}
