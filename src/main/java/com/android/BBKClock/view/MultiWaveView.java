/*
 * Draws a draggable handle at a centre point with a ring of targets around it, and reports which
 * target the handle was released on. Touch events drive an integer state passed to setState: a
 * down recentres the handle, a hit on the handle fades the targets in, moves pick the target whose
 * angular sector the finger reaches beyond the snap radius, and a release dispatches onTrigger for
 * that target or returns the handle and pulses hint chevrons. Tween-based animations are grouped
 * into bundles that are cancelled or ended before new ones start. While pressed, dismiss and
 * snooze labels are drawn beside targets 0 and 1.
 */
package com.android.BBKClock.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class MultiWaveView
extends View
implements GestureDetector.OnGestureListener {
    /**
     * Groups tweens so they can be started, cancelled or ended together; startAll does nothing
     * while mSuspended is set.
     */
    private static class AnimationBundle
    extends ArrayList<Tween> {
        private static final long serialVersionUID = -6319262269245852568L;
        private boolean mSuspended;

        public void startAll() {
            if (this.mSuspended) return;
            int n = this.size();
            int n2 = 0;
            while (n2 < n) {
                this.get(n2).animator.start();
                ++n2;
            }
        }

        /**
         * Animator.cancel stops each tween at its current values, while endAll below jumps each to
         * its final values; both clear the list so a later startAll does not replay old tweens.
         */
        public void cancelAll() {
            int n = this.size();
            for (int i = 0; i < n; ++i) {
                this.get(i).animator.cancel();
            }
            this.clear();
        }

        public void endAll() {
            int n = this.size();
            int n2 = 0;
            while (n2 < n) {
                this.get(n2).animator.end();
                ++n2;
            }
            this.clear();
        }
    }

    /**
     * Receives this view and the index of the target the handle was released on.
     */
    public static interface OnTriggerListener {
        public void onTrigger(View view, int i);
    }

    private OnTriggerListener onTriggerListener;
    private Context context;
    private DrawableTarget handle;
    /**
     * Ring of targets; setState, fadeOutExtraTargets and onDraw read indices 0 and 1 directly, so
     * the list needs at least two entries.
     */
    private ArrayList<DrawableTarget> targets = new ArrayList();
    private TimeInterpolator easeInterpolator = Ease.Pulse.interpolator;
    /**
     * True until the first onLayout, which hides the feedback and drops extra targets to zero
     * alpha without animation.
     */
    private boolean firstLayout;
    /**
     * Holds feedbackCount entries per pulse direction, in direction order; a zero resource id
     * gives a null entry that is skipped when drawing and animating.
     */
    private ArrayList<DrawableTarget> feedbackDrawables = new ArrayList();
    private AnimationBundle pulseAnimations = new AnimationBundle();
    private AnimationBundle handleAnimations = new AnimationBundle();
    private AnimationBundle targetAnimations = new AnimationBundle();
    private int feedbackCount = 3;
    private int vibrationDuration = 0;
    private Vibrator vibrator;
    private float outerRadius;
    private float snapMargin;
    private float tapRadius;
    private float waveCenterX;
    private float waveCenterY;
    private int maxTargetWidth;
    private int maxTargetHeight;
    private int offsetX;
    private int offsetY;
    private int gravity;
    /**
     * Index of the target under the handle, or -1 when none.
     */
    private int activeTargetIndex;
    private int targetResourceId;
    /**
     * Target array requested while a fade was running; targetsFinishedListener loads it once the
     * fade ends.
     */
    private int pendingTargetResource;
    private boolean animating;
    private boolean touchedHandle;
    private boolean multiTouch;
    private boolean triggered;
    private boolean pressed;
    /**
     * 0 or 1 while the handle is over target 0 or 1, 2 otherwise; onDraw uses it to choose the
     * label colours.
     */
    private int triggerFlag;
    private boolean feedbackSuspended;
    private boolean handleBackgroundEnabled;
    /**
     * Time of the last trigger; pulseIfIdle suppresses pulses for 800 ms after it.
     */
    private long lastTriggerTime;
    private Tween backgroundTween;
    private GestureDetector gestureDetector;
    private Paint paint;
    /**
     * Number of snoozes made; above 4, handleMove refuses target 1.
     */
    private int alarmSnoozeNumber;
    private int snoozeTextOffsetX;
    private int snoozeTextOffsetY;
    private int dismissTextOffsetX;
    private int dismissTextOffsetY;
    /**
     * Runs after the handle returns following a trigger, putting everything back to the idle
     * state.
     */
    private Animator.AnimatorListener resetAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            MultiWaveView.this.setState(0);
        }
    };
    /**
     * Runs after the handle returns without a trigger: shows a hint pulse if allowed, then resets
     * to idle.
     */
    private Animator.AnimatorListener pulseAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            MultiWaveView.this.pulseIfIdle();
            MultiWaveView.this.setState(0);
        }
    };
    /**
     * Redraws the handle's area through every ancestor and this view on each animation frame.
     */
    private ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            MultiWaveView.this.invalidateTarget(MultiWaveView.this.handle);
            MultiWaveView.this.invalidate();
        }
    };
    /**
     * Attached to every fading extra target, so it runs once per tween; the reload path calls
     * fadeOutExtraTargets(false), which attaches it again, but by then pendingTargetResource is 0,
     * so no second reload follows.
     */
    private Animator.AnimatorListener targetsFinishedListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            if (MultiWaveView.this.pendingTargetResource != 0) {
                MultiWaveView.this.loadTargetResources(MultiWaveView.this.pendingTargetResource);
                MultiWaveView.this.pendingTargetResource = 0;
                MultiWaveView.this.fadeOutExtraTargets(false);
            }
            MultiWaveView.this.animating = false;
        }
    };

    public MultiWaveView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: context must be set before initTextOffsets reads it, and the handle must
     * exist before tapRadius and loadTargetResources read its size. With the four entries below
     * and feedbackCount 3, feedbackDrawables ends with 12 entries, where entries 3 to 5 and 9 to
     * 11 are null.
     */
    public MultiWaveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.activeTargetIndex = -1;
        this.outerRadius = 0.0f;
        this.snapMargin = 0.0f;
        this.pressed = false;
        this.triggerFlag = 2;
        this.feedbackSuspended = false;
        this.gravity = 48;
        this.firstLayout = true;
        this.lastTriggerTime = 0L;
        this.multiTouch = false;
        this.triggered = false;
        Logger.d("MultiWaveView", "init MultiWaveView...");
        this.context = context;
        this.paint = new Paint();
        this.initTextOffsets();
        Resources resources = context.getResources();
        this.outerRadius = resources.getDimensionPixelSize(R.dimen.incoming_call_widget_outer_radius);
        this.snapMargin = resources.getDimensionPixelSize(R.dimen.incoming_call_widget_snap_margin);
        this.vibrationDuration = 20;
        this.handle = new DrawableTarget(resources, R.drawable.ic_in_call_touch_handle, false);
        this.tapRadius = this.handle.getWidth() / 2;
        this.handleBackgroundEnabled = false;
        this.feedbackCount = 3;
        // One chevron per pulse direction in startPulse's order (angle 0, then a quarter turn each
        // step); the zeros leave the upward and downward directions without feedback.
        int[] arrn = new int[]{R.drawable.ic_lockscreen_chevron_right, 0, R.drawable.ic_lockscreen_chevron_left, 0};
        int n = arrn.length;
        int n2 = 0;
        while (n2 < n) {
            int n3 = arrn[n2];
            int n4 = 0;
            while (n4 < this.feedbackCount) {
                DrawableTarget drawableTarget = n3 == 0 ? null : new DrawableTarget(resources, n3, false);
                this.feedbackDrawables.add(drawableTarget);
                ++n4;
            }
            ++n2;
        }
        this.loadTargetResources(R.array.incoming_call_widget_4way_targets);
        // A view without targets cannot work, because the state and draw code index targets 0 and
        // 1.
        if (this.targets == null || this.targets.size() == 0) {
            throw new IllegalStateException("Must specify at least one target drawable");
        }
        this.gravity = 48;
        this.setVibrateEnabled(this.vibrationDuration > 0);
        Logger.d("MultiWaveView", "init MultiWaveView... end");
    }

    /**
     * Picks label offsets in pixels for display density factors 3.0 and 4.0; every other density
     * leaves all four offsets at 0, e.g. density 3.0 gives snooze X 425, dismiss X 295 and both Y
     * 20.
     */
    private void initTextOffsets() {
        float f = this.context.getResources().getDisplayMetrics().density;
        if (f != 160.0f && f != 1.0f && f != 1.5 && f != 2.0f) {
            if ((double)f == 3.0) {
                this.snoozeTextOffsetY = 20;
                this.dismissTextOffsetY = 20;
                this.snoozeTextOffsetX = 425;
                this.dismissTextOffsetX = 295;
            } else if ((double)f == 4.0) {
                this.snoozeTextOffsetY = 20;
                this.dismissTextOffsetY = 20;
                this.snoozeTextOffsetX = 545;
                this.dismissTextOffsetX = 415;
            }
        }
    }

    private void logState() {
        Logger.d("MultiWaveView", "Outer Radius = " + this.outerRadius);
        Logger.d("MultiWaveView", "SnapMargin = " + this.snapMargin);
        Logger.d("MultiWaveView", "FeedbackCount = " + this.feedbackCount);
        Logger.d("MultiWaveView", "VibrationDuration = " + this.vibrationDuration);
        Logger.d("MultiWaveView", "TapRadius = " + this.tapRadius);
        Logger.d("MultiWaveView", "WaveCenterX = " + this.waveCenterX);
        Logger.d("MultiWaveView", "WaveCenterY = " + this.waveCenterY);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Full ring diameter plus the widest drawable, e.g. outerRadius 300 and maxTargetWidth 150
        // give 750.
        return (int)(this.outerRadius * 2.0f + (float)this.maxTargetWidth);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return (int)(2.0f * this.outerRadius + (float)this.maxTargetHeight);
    }

    /**
     * EXACTLY reaches the default branch, sets the result to the spec size and falls through to
     * return it; UNSPECIFIED returns the desired size; AT_MOST returns the smaller of the two,
     * e.g. AT_MOST 600 with desired 750 gives 600.
     */
    private int resolveMeasureSpec(int n, int n2) {
        int n3 = View.MeasureSpec.getSize(n);
        switch (View.MeasureSpec.getMode(n)) {
            default: {
                n2 = n3;
            }
            case View.MeasureSpec.UNSPECIFIED: {
                return n2;
            }
            case View.MeasureSpec.AT_MOST: 
        }
        return Math.min(n3, n2);
    }

    @Override
    protected void onMeasure(int n, int n2) {
        // Desired width adds 40 px; desired height is half the minimum minus 200, e.g. a 750
        // minimum gives 175. The space beyond the desired size feeds the gravity offsets used by
        // onLayout.
        int n3 = this.getSuggestedMinimumWidth() + 40;
        int n4 = this.getSuggestedMinimumHeight() / 2 - 200;
        int n5 = this.resolveMeasureSpec(n, n3);
        int n6 = this.resolveMeasureSpec(n2, n4);
        this.computeGravityOffsets(n5 - n3, n6 - n4);
        this.setMeasuredDimension(n5, n6);
    }

    /**
     * 1 is a touch down, 2 is the handle grabbed, 5 is a release or cancel and 0 is idle; 0 breaks
     * out of the switch into the reset code below, and any other value, such as 3 or 4 from
     * handleMove, returns without changes.
     */
    private void setState(int n) {
        switch (n) {
            default: {
                return;
            }
            case 5: {
                this.finishWithTarget();
                return;
            }
            case 2: {
                this.deactivateTargets2();
                this.fadeInTargets(true);
                this.handle.setState(DrawableTarget.STATE_ACTIVE);
                this.animateBackground(200, 1.0f);
                return;
            }
            case 1: {
                this.animateHandlePosition(0, 0, 1.0f, null);
                this.animateBackground(0, 0.0f);
                return;
            }
            case 0: 
        }
        this.deactivateTargets2();
        this.fadeOutExtraTargets(true);
        this.animateBackground(0, 0.0f);
        this.handle.setState(DrawableTarget.STATE_INACTIVE);
        this.handle.setAlpha(1.0f);
        this.targets.get(0).setAlpha(1.0f);
        this.targets.get(1).setAlpha(1.0f);
        this.targets.get(0).setState(DrawableTarget.STATE_DEFAULT);
        this.targets.get(1).setState(DrawableTarget.STATE_DEFAULT);
    }

    /**
     * Cancels the running handle tween first so only one tween drives the handle at a time; n is
     * the duration and n2 the delay in ms.
     */
    private void animateHandleAlpha(int n, int n2, float f, Animator.AnimatorListener animatorListener) {
        this.handleAnimations.cancelAll();
        this.handleAnimations.add(Tween.to(this.handle, (long)n, "ease", Ease.Fade.forHandle, "delay", n2, "alpha", Float.valueOf(f), "onUpdate", this.animationUpdateListener, "onComplete", animatorListener));
        this.handleAnimations.startAll();
    }

    /**
     * Moves the handle back to the wave centre while setting its alpha; the listener decides what
     * happens once it arrives.
     */
    private void animateHandlePosition(int n, int n2, float f, Animator.AnimatorListener animatorListener) {
        this.handleAnimations.cancelAll();
        this.handleAnimations.add(Tween.to(this.handle, (long)n, "ease", Ease.Snap.interpolator, "delay", n2, "alpha", Float.valueOf(f), "x", Float.valueOf(this.waveCenterX), "y", Float.valueOf(this.waveCenterY), "onUpdate", this.animationUpdateListener, "onComplete", animatorListener));
        this.handleAnimations.startAll();
    }

    /**
     * With 12 feedback entries and feedbackCount 3 there are 4 directions. Each chevron travels
     * from 0.8 handle widths to 0.6 of outerRadius from the centre, e.g. a 100 px handle and
     * outerRadius 300 give 80 to 180 px.
     */
    private void startPulse() {
        float f = this.handle.getWidth() * 0.8f;
        float f2 = this.outerRadius * 0.9f / 1.5f;
        int n = 0;
        if (this.feedbackCount > 0) {
            n = this.feedbackDrawables.size() / this.feedbackCount;
        }
        // Ends earlier pulses so they snap to their final values and are cleared before new tweens
        // are added.
        this.pulseAnimations.endAll();
        int n2 = 0;
        while (n2 < n) {
            // Direction angles split the circle evenly, e.g. 0, pi/2, pi and 3pi/2 for 4
            // directions; y is negated because screen y grows downward, so pi/2 points up.
            double d = 6.283185307179586 * (double)n2 / (double)n;
            float f5 = (float)Math.cos(d);
            float f6 = 0.0f - (float)Math.sin(d);
            float[] arrf = new float[]{f5 * f, f5 * f2};
            float[] arrf2 = new float[]{f6 * f, f6 * f2};
            int n3 = 0;
            while (n3 < this.feedbackCount) {
                // Staggers the chevrons of one direction by 160 ms: 0, 160 and 320 ms for three of
                // them.
                int n4 = n3 * 160;
                DrawableTarget drawableTarget = this.feedbackDrawables.get(this.feedbackCount * n2 + n3);
                if (drawableTarget != null) {
                    // Each chevron fades from 1 to 0 and grows from half to double size over 850
                    // ms.
                    this.pulseAnimations.add(Tween.to(drawableTarget, 850L, "ease", (Object)this.easeInterpolator, "delay", n4, "x", (Object)arrf, "y", (Object)arrf2, "alpha", (Object)new float[]{1.0f, 0.0f}, "scaleX", (Object)new float[]{0.5f, 2.0f}, "scaleY", (Object)new float[]{0.5f, 2.0f}, "onUpdate", (Object)this.animationUpdateListener));
                }
                ++n3;
            }
            ++n2;
        }
        this.pulseAnimations.startAll();
    }

    /**
     * Clears multiTouch and the active index as well, so a new gesture starts with no target
     * chosen.
     */
    private void deactivateTargets2() {
        int n;
        int n2 = this.targets.size();
        for (n = 0; n < n2; ++n) {
            DrawableTarget drawableTarget = this.targets.get(n);
            drawableTarget.setState(DrawableTarget.STATE_INACTIVE);
        }
        Logger.d("MultiWaveView", "deactivateTargets(): set mTouchAtLeastTwoPoint = false");
        this.multiTouch = false;
        this.activeTargetIndex = -1;
    }

    /**
     * Builds the target's bounds centred on its x and y, then maps them through each ancestor's
     * matrix and invalidates that area, rounding outward with floor and ceil so partly covered
     * pixels are redrawn.
     */
    void invalidateTarget(DrawableTarget drawableTarget) {
        View view = this;
        int n = drawableTarget.getWidth();
        int n2 = drawableTarget.getHeight();
        RectF rectF = new RectF(0.0f, 0.0f, n, n2);
        rectF.offset(drawableTarget.getX() - n / 2, drawableTarget.getY() - n2 / 2);
        while (view.getParent() != null && view.getParent() instanceof View) {
            view = (View)view.getParent();
            view.getMatrix().mapRect(rectF);
            view.invalidate((int)Math.floor(rectF.left), (int)Math.floor(rectF.top), (int)Math.ceil(rectF.right), (int)Math.ceil(rectF.bottom));
        }
    }

    /**
     * Setting triggered makes onTouchEvent ignore the rest of the gesture until the next DOWN.
     */
    private void dispatchTriggerEvent(int n) {
        this.vibrateIfEnabled();
        if (this.onTriggerListener != null) {
            this.onTriggerListener.onTrigger(this, n);
        }
        Logger.d("MultiWaveView", "dispatchTriggerEvent, set mTriggered = true;");
        this.triggered = true;
    }

    /**
     * With a target chosen, it is shown as active, the handle returns after 800 ms for target 0 or
     * 600 ms otherwise, and the trigger time is recorded to hold off pulses. Without one, the
     * handle returns after 200 ms and the pulse listener runs.
     */
    private void finishWithTarget() {
        int n = this.activeTargetIndex;
        if (n != -1) {
            Logger.d("MultiWaveView", "Finish with target hit is " + this.activeTargetIndex);
            this.activateTarget(n);
            if (n == 0) {
                this.animateHandlePosition(200, 800, 1.0f, this.resetAnimationListener);
            } else {
                this.animateHandlePosition(200, 600, 1.0f, this.resetAnimationListener);
            }
            this.lastTriggerTime = SystemClock.elapsedRealtime();
            this.dispatchTriggerEvent(n);
            // Ends the target tweens so they finish now.
            if (!this.handleBackgroundEnabled) {
                this.targetAnimations.endAll();
            }
            this.activeTargetIndex = -1;
            return;
        }
        this.animateHandlePosition(200, 200, 1.0f, this.pulseAnimationListener);
    }

    private void activateTarget(int n) {
        DrawableTarget drawableTarget = this.targets.get(n);
        drawableTarget.setState(DrawableTarget.STATE_ACTIVE);
        this.dimOtherTargets(n);
    }

    /**
     * Cancels running target tweens first so none of them overwrites the alpha values set here;
     * pulses are ended so no hints play over the chosen target.
     */
    private void dimOtherTargets(int n) {
        this.targetAnimations.cancelAll();
        DrawableTarget drawableTarget = this.targets.get(n);
        drawableTarget.setAlpha(1.0f);
        int n2 = 0;
        while (n2 < this.targets.size()) {
            if (n2 != n) {
                DrawableTarget drawableTarget2 = this.targets.get(n2);
                drawableTarget2.setAlpha(0.0f);
            }
            ++n2;
        }
        this.pulseAnimations.endAll();
    }

    /**
     * Targets beyond index 1 fade to zero alpha over 200 ms after a 200 ms delay when bl is true,
     * or at once when false; targets 0 and 1 stay fully visible. animating stays set until
     * targetsFinishedListener clears it.
     */
    private void fadeOutExtraTargets(boolean bl) {
        this.targetAnimations.cancelAll();
        this.animating = bl;
        int n2 = bl ? 200 : 0;
        int n3 = bl ? 200 : 0;
        int n4 = this.targets.size();
        int n5 = 0;
        while (n5 < n4) {
            DrawableTarget drawableTarget = this.targets.get(n5);
            drawableTarget.setState(DrawableTarget.STATE_INACTIVE);
            // Targets 0 and 1 carry the dismiss and snooze labels and are never faded out.
            if (n5 != 0 && n5 != 1) {
                this.targetAnimations.add(Tween.to(drawableTarget, n2, "ease", Ease.Fade.forTargets, "alpha", Float.valueOf(0.0f), "delay", n3, "onUpdate", this.animationUpdateListener, "onComplete", this.targetsFinishedListener));
            }
            ++n5;
        }
        this.targets.get(0).setAlpha(1.0f);
        this.targets.get(1).setAlpha(1.0f);
        this.targets.get(0).setState(DrawableTarget.STATE_DEFAULT);
        this.targets.get(1).setState(DrawableTarget.STATE_DEFAULT);
        this.targetAnimations.startAll();
    }

    /**
     * Ending leftover fade-outs first runs their completion listener, which may load a pending
     * target array, before animating is set again. Animated fade-ins take 200 ms after a 50 ms
     * delay.
     */
    private void fadeInTargets(boolean bl) {
        this.targetAnimations.endAll();
        this.animating = bl;
        int n = bl ? 50 : 0;
        int n2 = bl ? 200 : 0;
        int n3 = this.targets.size();
        int n4 = 0;
        while (n4 < n3) {
            DrawableTarget drawableTarget = this.targets.get(n4);
            drawableTarget.setState(DrawableTarget.STATE_INACTIVE);
            this.targetAnimations.add(Tween.to(drawableTarget, n2, "ease", Ease.Fade.forTargets, "alpha", Float.valueOf(1.0f), "delay", n, "onUpdate", this.animationUpdateListener));
            ++n4;
        }
        this.targetAnimations.startAll();
    }

    private void vibrateIfEnabled() {
        // Reads the system haptic setting, treating a missing value as on, and needs a vibrator
        // from setVibrateEnabled.
        if (!(Settings.System.getInt(this.context.getContentResolver(), "haptic_feedback_enabled", 1) != 0 && this.vibrator != null)) return;
        this.vibrator.vibrate(this.vibrationDuration);
    }

    /**
     * Reads a typed array of drawables into targets; an entry without a value gets resource id 0.
     * The array is recycled after reading.
     */
    private ArrayList<DrawableTarget> loadTargets(int n) {
        Resources resources = this.getContext().getResources();
        TypedArray typedArray = resources.obtainTypedArray(n);
        int n2 = typedArray.length();
        ArrayList<DrawableTarget> arrayList = new ArrayList<DrawableTarget>(n2);
        for (int i = 0; i < n2; ++i) {
            TypedValue typedValue = typedArray.peekValue(i);
            // Targets are built with the flag false, as the handle and feedback drawables are.
            arrayList.add(new DrawableTarget(resources, typedValue != null ? typedValue.resourceId : 0, false));
        }
        typedArray.recycle();
        return arrayList;
    }

    /**
     * The maximum size includes the handle as well. A size change requests a new layout, where
     * onLayout repositions everything; an unchanged size repositions at the current centre.
     */
    private void loadTargetResources(int n) {
        this.targets = this.loadTargets(n);
        this.targetResourceId = n;
        int n2 = this.targets.size();
        int n3 = this.handle.getWidth();
        int n4 = this.handle.getHeight();
        int n5 = 0;
        while (n5 < n2) {
            DrawableTarget drawableTarget = this.targets.get(n5);
            n3 = Math.max(n3, drawableTarget.getWidth());
            n4 = Math.max(n4, drawableTarget.getHeight());
            ++n5;
        }
        if (this.maxTargetWidth != n3 || this.maxTargetHeight != n4) {
            this.maxTargetWidth = n3;
            this.maxTargetHeight = n4;
            this.requestLayout();
            return;
        }
        this.positionTargets(this.waveCenterX, this.waveCenterY);
        this.positionFeedback(this.waveCenterX, this.waveCenterY);
    }

    /**
     * While a fade is running the change is kept as pending and applied when the fade ends.
     */
    public void setTargetResources(int n) {
        if (this.animating) {
            this.pendingTargetResource = n;
            return;
        }
        this.loadTargetResources(n);
    }

    public int getTargetResourceId() {
        return this.targetResourceId;
    }

    /**
     * The new handle is placed at the current wave centre.
     */
    public void setHandleDrawableImage(int n) {
        Resources resources = this.getResources();
        this.handle = new DrawableTarget(resources, n, false);
        this.setHandlePosition(this.waveCenterX, this.waveCenterY);
    }

    /**
     * Enabling gets the system vibrator service when none is held; any other call sets the
     * vibrator to null.
     */
    public void setVibrateEnabled(boolean bl) {
        if (bl && this.vibrator == null) {
            this.vibrator = (Vibrator)this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            return;
        }
        this.vibrator = null;
    }

    /**
     * E.g. a trigger at 10000 ms elapsed time allows the next pulse only after 10800 ms.
     */
    public void pulseIfIdle() {
        if (this.feedbackSuspended || SystemClock.elapsedRealtime() - this.lastTriggerTime <= 800L) return;
        this.startPulse();
    }

    /**
     * Acts only when handleBackgroundEnabled is set and a background exists. A previous background
     * tween is ended so its final alpha applies first; the new one runs from 0 to 255 times f
     * after 50 ms, so f 1.0 gives 255.
     */
    private void animateBackground(int n, float f) {
        Drawable drawable = this.getBackground();
        if (!this.handleBackgroundEnabled) return;
        if (drawable == null) return;
        if (this.backgroundTween != null) {
            this.backgroundTween.animator.end();
        }
        this.backgroundTween = Tween.to(drawable, n, "ease", Ease.Fade.forHandle, "alpha", new int[]{0, (int)(255.0f * f)}, "delay", 50);
        this.backgroundTween.animator.start();
    }

    /**
     * Action codes: 0 down, 1 up, 2 move, 3 cancel, 6 pointer up. getAction keeps the pointer
     * index bits, so case 6 matches only when the lifted pointer has index 0; other actions are
     * left to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean bl = false;
        int n = motionEvent.getAction();
        Logger.d("MultiWaveView", "onTouchEvent: action = " + n + ", x = " + motionEvent.getX() + ", y = " + motionEvent.getY() + ", mTriggered = " + this.triggered);
        switch (n) {
            // Marks the gesture as triggered before releasing, so the final UP and any moves of
            // this gesture are ignored.
            case 6: {
                Logger.d("MultiWaveView", "*** POINTER_UP ***");
                Logger.d("MultiWaveView", " set mTriggered = true");
                this.triggered = true;
                this.handleRelease();
                bl = true;
                break;
            }
            case 1: {
                this.pressed = false;
                Logger.d("MultiWaveView", "*** UP ***");
                if (!this.triggered) {
                    this.handleRelease();
                }
                bl = true;
                break;
            }
            case 3: {
                Logger.d("MultiWaveView", "*** CANCEL ***");
                if (!this.triggered) {
                    this.handleCancel();
                }
                bl = true;
                break;
            }
            // Each new gesture clears triggered, so moves and the release count again.
            case 0: {
                this.pressed = true;
                Logger.d("MultiWaveView", "*** DOWN ***");
                Logger.d("MultiWaveView", " set mTriggered = false");
                this.triggered = false;
                this.handleDown2(motionEvent);
                bl = true;
                break;
            }
            case 2: {
                if (!this.triggered) {
                    this.handleMove(motionEvent);
                }
                bl = true;
            }
        }
        this.invalidate();
        // The detector sees each event after the switch, so an UP has already been released when
        // onFling runs.
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(motionEvent);
        }
        if (bl) return bl;
        return super.onTouchEvent(motionEvent);
    }

    private void setHandlePosition(float f, float f2) {
        this.handle.setX(f);
        this.handle.setY(f2);
    }

    /**
     * setState(1) first recentres the handle; hitTestHandle may then move to state 2 and put the
     * handle under the finger.
     */
    private void handleDown2(MotionEvent motionEvent) {
        float f = motionEvent.getX();
        float f2 = motionEvent.getY();
        this.setState(1);
        if (!this.hitTestHandle(f, f2)) {
            this.touchedHandle = false;
            // A touch that misses the handle shows the hint pulse instead, unless suppressed.
            this.pulseIfIdle();
        }
        int n = motionEvent.getPointerCount();
        if (n <= 1) return;
        Logger.d("MultiWaveView", "handleDown(): event.getPointerCount() = " + n);
        this.multiTouch = true;
    }

    /**
     * Release and cancel both finish through state 5, so a cancel over a target still dispatches
     * that target.
     */
    private void handleRelease() {
        if (this.touchedHandle) {
            Logger.d("MultiWaveView", "** Handle RELEASE");
        }
        this.setState(5);
    }

    private void handleCancel() {
        if (this.touchedHandle) {
            Logger.d("MultiWaveView", "** Handle CANCEL");
        }
        this.setState(5);
    }

    private void handleMove(MotionEvent motionEvent) {
        int n2 = -1;
        ArrayList<DrawableTarget> arrayList = this.targets;
        int n3 = arrayList.size();
        float touchX = motionEvent.getX();
        float touchY = motionEvent.getY();
        float dx = touchX - this.waveCenterX;
        float dy = touchY - this.waveCenterY;
        float distance = (float)Math.sqrt(this.distanceSquared(dx, dy));
        // The handle stays within outerRadius: a touch 400 px away with outerRadius 300 gives a
        // scale of 0.75.
        float scale = distance > this.outerRadius ? this.outerRadius / distance : 1.0f;
        float handleX = this.waveCenterX + scale * dx;
        // The handle follows the finger horizontally only; its y stays at the centre.
        float handleY = this.waveCenterY;
        // y is negated so angles grow counter-clockwise on screen, in the range -pi to pi.
        double d = Math.atan2(-dy, dx);
        if (this.touchedHandle) {
            float snapRadius = this.outerRadius - this.snapMargin;
            float snapRadiusSquared = snapRadius * snapRadius;
            int n4 = 0;
            // A target is hit when the touch lies in its angular sector beyond the snap radius;
            // the snooze target (index 1) is refused once more than four snoozes were made.
            while (n4 < n3) {
                DrawableTarget drawableTarget = arrayList.get(n4);
                // Target i owns the sector from (i - 0.5) to (i + 0.5) times 2pi/n; with 4
                // targets, target 0 covers -pi/4 to pi/4 and target 1 pi/4 to 3pi/4.
                double d2 = ((double)n4 - 0.5) * 2.0 * 3.141592653589793 / (double)n3;
                double d3 = ((double)n4 + 0.5) * 2.0 * 3.141592653589793 / (double)n3;
                // Adding 2pi to a negative angle reaches sectors past pi, e.g. with 4 targets,
                // -pi/2 becomes 3pi/2 and falls in target 3's sector. The distance test uses the
                // unclamped touch offset.
                if (drawableTarget.isEnabled() && (d > d2 && d <= d3 || 6.283185307179586 + d > d2 && 6.283185307179586 + d <= d3) && this.distanceSquared(dx, dy) > snapRadiusSquared) {
                    if (n4 == 1) {
                        this.triggerFlag = 1;
                    } else if (n4 == 0) {
                        this.triggerFlag = 0;
                    }
                    n2 = this.alarmSnoozeNumber > 4 && n4 == 1 ? -1 : n4;
                }
                ++n4;
            }
        }
        if (this.touchedHandle) {
            if (n2 != -1) {
                Logger.d("devtag", "###is yes enable...");
                this.setState(4);
                this.setHandlePosition(handleX, handleY);
            } else {
                Logger.d("devtag", "is no enable...");
                // A refused snooze also lands here, so triggerFlag returns to 2 even though target
                // 1's sector was entered.
                this.triggerFlag = 2;
                this.setState(3);
                this.setHandlePosition(handleX, handleY);
            }
            this.invalidateTarget(this.handle);
            // Only a change of target alters focus and handle alpha: the handle is hidden at once
            // over a target and shown again when leaving it.
            if (this.activeTargetIndex != n2) {
                DrawableTarget drawableTarget;
                if (this.activeTargetIndex != -1) {
                    drawableTarget = arrayList.get(this.activeTargetIndex);
                    if (drawableTarget.hasState(DrawableTarget.STATE_FOCUSED)) {
                        drawableTarget.setState(DrawableTarget.STATE_INACTIVE);
                    }
                }
                if (n2 != -1) {
                    drawableTarget = arrayList.get(n2);
                    if (drawableTarget.hasState(DrawableTarget.STATE_FOCUSED)) {
                        drawableTarget.setState(DrawableTarget.STATE_FOCUSED);
                    }
                    this.animateHandleAlpha(0, 0, 0.0f, null);
                } else {
                    this.animateHandleAlpha(0, 0, 1.0f, null);
                }
            }
            // finishWithTarget reads this value when the finger lifts.
            this.activeTargetIndex = n2;
            int n = motionEvent.getPointerCount();
            if (n <= 1) return;
            Logger.d("MultiWaveView", "set mTouchAtLeastTwoPoint = true. event.getPointerCount() = " + n);
            this.multiTouch = true;
        }
    }

    /**
     * With touch exploration on, hover move, enter and exit (7, 9, 10) are replayed as move, down
     * and up through onTouchEvent, then the original action is restored before the superclass sees
     * the event.
     */
    @Override
    public boolean onHoverEvent(MotionEvent motionEvent) {
        if (((AccessibilityManager)this.context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled()) {
            int n = motionEvent.getAction();
            switch (n) {
                case 7: {
                    motionEvent.setAction(2);
                    break;
                }
                case 9: {
                    motionEvent.setAction(0);
                    break;
                }
                case 10: {
                    motionEvent.setAction(1);
                    break;
                }
            }
            this.onTouchEvent(motionEvent);
            motionEvent.setAction(n);
        }
        return super.onHoverEvent(motionEvent);
    }

    /**
     * With handleBackgroundEnabled any touch counts as a hit; otherwise the touch must lie within
     * the tap radius of the centre. A hit enters state 2 and places the handle under the finger.
     */
    private boolean hitTestHandle(float f, float f2) {
        float f3 = f - this.waveCenterX;
        float f4 = f2 - this.waveCenterY;
        boolean bl = this.handleBackgroundEnabled || this.distanceSquared(f3, f4) <= this.getScaledTapRadiusSquared();
        if (bl) {
            Logger.d("MultiWaveView", "** Handle HIT");
            this.setState(2);
            this.setHandlePosition(f, f2);
            this.touchedHandle = true;
        }
        return bl;
    }

    /**
     * Splits the extra measured space n by n2 by gravity; the vertical part gives the full extra
     * height for bottom (80), none for top (48, falling through to the final line) and half
     * otherwise.
     */
    private void computeGravityOffsets(int n, int n2) {
        int n3 = this.getLayoutDirection();
        int n4 = Gravity.getAbsoluteGravity(this.gravity, n3);
        switch (n4 & 7) {
            default: {
                this.offsetX = n / 2;
                break;
            }
            case 8388613: {
                this.offsetX = n;
                break;
            }
            case 8388611: {
                this.offsetX = 0;
            }
        }
        switch (n4 & 112) {
            default: {
                this.offsetY = n2 / 2;
                return;
            }
            case 80: {
                this.offsetY = n2;
                return;
            }
            case 48: 
        }
        this.offsetY = 0;
    }

    @Override
    protected void onLayout(boolean bl, int n, int n2, int n3, int n4) {
        super.onLayout(bl, n, n2, n3, n4);
        float f = 2.0f * this.outerRadius;
        float f2 = 2.0f * this.outerRadius;
        // Centre x is half of the wider of the view and ring-plus-target, plus the gravity offset,
        // e.g. a 1080 px width with a 750 px ring gives 540 plus offsetX.
        float f3 = (float)Math.max(n3 - n, f + (float)this.maxTargetWidth) / 2.0f + (float)this.offsetX;
        // The centre is lifted 340 px above the value derived from the height.
        float f4 = (float)Math.max(n4 - n2, f2 + (float)this.maxTargetHeight) / 2.0f + (float)this.offsetY - 340.0f;
        // Done once; later layouts only reposition.
        if (this.firstLayout) {
            this.hideFeedback();
            this.fadeOutExtraTargets(false);
            this.firstLayout = false;
        }
        this.setHandlePosition(f3, f4);
        this.positionTargets(f3, f4);
        this.positionFeedback(f3, f4);
        this.waveCenterX = f3;
        this.waveCenterY = f4;
        this.logState();
    }

    /**
     * Each target is anchored at the centre with an offset on the circle; the angle step is
     * -2pi/n, so with 4 targets and outerRadius 300, target 0 sits at (300, 0), target 1 at (0,
     * -300) above, target 2 at (-300, 0) and target 3 at (0, 300) below, matching the sectors in
     * handleMove.
     */
    private void positionTargets(float f, float f2) {
        ArrayList<DrawableTarget> arrayList = this.targets;
        int n = arrayList.size();
        float f3 = (float)(-6.283185307179586 / (double)n);
        int n2 = 0;
        while (n2 < n) {
            DrawableTarget drawableTarget = arrayList.get(n2);
            float f5 = (float)n2 * f3;
            drawableTarget.setPositionX(f);
            drawableTarget.setPositionY(f2);
            drawableTarget.setX(this.outerRadius * (float)Math.cos(f5));
            drawableTarget.setY((float)Math.sin(f5) * this.outerRadius);
            ++n2;
        }
    }

    /**
     * Only the anchor is set here; the pulse tweens drive each chevron's offset from it.
     */
    private void positionFeedback(float f, float f2) {
        ArrayList<DrawableTarget> arrayList = this.feedbackDrawables;
        int n = arrayList.size();
        int n2 = 0;
        while (n2 < n) {
            DrawableTarget drawableTarget = arrayList.get(n2);
            if (drawableTarget != null) {
                drawableTarget.setPositionX(f);
                drawableTarget.setPositionY(f2);
            }
            ++n2;
        }
    }

    /**
     * Feedback stays invisible until startPulse animates it.
     */
    private void hideFeedback() {
        ArrayList<DrawableTarget> arrayList = this.feedbackDrawables;
        int n = arrayList.size();
        int n2 = 0;
        while (n2 < n) {
            DrawableTarget drawableTarget = arrayList.get(n2);
            if (drawableTarget != null) {
                drawableTarget.setAlpha(0.0f);
            }
            ++n2;
        }
    }

    /**
     * Text size is 68 px, or 40 px when the first locale's display language is "English". Targets
     * and labels appear only while pressed; the feedback and then the handle are drawn last, so
     * the handle is on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.paint.setTextSize(68.0f);
        Locale locale = this.context.getResources().getConfiguration().getLocales().get(0);
        if (locale != null && "English".equals(locale.getDisplayLanguage())) {
            this.paint.setTextSize(40.0f);
        }
        int n = this.targets.size();
        for (int i = 0; i < n; ++i) {
            DrawableTarget drawableTarget = this.targets.get(i);
            if (drawableTarget == null) continue;
            if (!this.pressed) continue;
            drawableTarget.draw(canvas);
        }
        if (this.pressed) {
            Logger.d("devtag", "ondraw***TriggerFlag:" + this.triggerFlag);
            // Both labels turn colour -1 while the handle is over target 0 or 1, otherwise each
            // has its own colour.
            if (this.triggerFlag == 1 || this.triggerFlag == 0) {
                this.paint.setColor(-1);
            } else {
                this.paint.setColor(-3405816);
            }
            String string2 = this.context.getString(R.string.alarm_alert_dismiss_text);
            float f = this.targets.get(0).getPositionX();
            // Label positions are the target anchors, which are the wave centre, plus the
            // density-based offsets.
            canvas.drawText(string2, (float)this.dismissTextOffsetX + f, this.targets.get(0).getPositionY() + (float)this.dismissTextOffsetY, this.paint);
            if (this.triggerFlag == 1 || this.triggerFlag == 0) {
                this.paint.setColor(-1);
            } else {
                this.paint.setColor(-15679402);
            }
            String string3 = this.context.getString(R.string.alarm_alert_snooze_text);
            canvas.drawText(string3, this.targets.get(1).getPositionX() - (float)this.snoozeTextOffsetX, this.targets.get(1).getPositionY() + (float)this.snoozeTextOffsetY, this.paint);
        }
        int n2 = this.feedbackDrawables.size();
        for (int i = 0; i < n2; ++i) {
            DrawableTarget drawableTarget = this.feedbackDrawables.get(i);
            if (drawableTarget == null) continue;
            drawableTarget.draw(canvas);
        }
        this.handle.draw(canvas);
    }

    public void setOnTriggerListener(OnTriggerListener onTriggerListener) {
        this.onTriggerListener = onTriggerListener;
    }

    private float square(float f) {
        return f * f;
    }

    private float distanceSquared(float f, float f2) {
        return f * f + f2 * f2;
    }

    /**
     * Accessibility enlarges the tap radius by 1.3, e.g. 60 px becomes 78 px and the square grows
     * from 3600 to 6084.
     */
    private float getScaledTapRadiusSquared() {
        float f = this.tapRadius;
        boolean accessibilityEnabled = ((AccessibilityManager)this.context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
        if (accessibilityEnabled) {
            f = 1.3f * f;
        }
        return this.square(f);
    }

    /**
     * Of the gesture callbacks only onFling acts; the others return false or do nothing.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    /**
     * Projects a fast release further from the centre and runs it through handleMove so it can
     * reach a target. Only a down-to-up fling on a grabbed handle counts; a release that already
     * triggered has set triggered and returns here.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        if (motionEvent.getAction() != 0) return false;
        if (motionEvent2.getAction() != 1) return false;
        if (!this.touchedHandle) return false;
        if (this.triggered) return false;
        float f3 = motionEvent2.getX() - this.waveCenterX;
        float f4 = motionEvent2.getY() - this.waveCenterY;
        // Velocity signs are flipped so positive means moving away from the centre on each axis.
        float f5 = f3 > 0.0f ? f : -f;
        float f6 = f4 > 0.0f ? f2 : -f2;
        // When both axes exceed 1000, each is pulled toward 1000 with 0.5v + 500, e.g. 3000
        // becomes 2000.
        if (f5 > 1000.0f && f6 > 1000.0f) {
            f6 = 0.5f * f6 + 500.0f;
            f5 = 0.5f * f5 + 500.0f;
        }
        // Scale is 0.0005 per unit of velocity, capped at 1 above 2000 and -1 below -2000, e.g.
        // 1200 gives 0.6.
        float f7 = f5 > 2000.0f ? 1.0f : 0.0005f * f5;
        float f8 = f6 > 2000.0f ? 1.0f : 0.0005f * f6;
        if (f5 < -2000.0f) {
            f7 = -1.0f;
        }
        if (f6 < -2000.0f) {
            f8 = -1.0f;
        }
        // The release point moves by the offset from the centre times the scale, e.g. a 200 px
        // offset with scale 0.6 moves it 120 px further out.
        float f9 = motionEvent2.getX() + f3 * f7;
        float f10 = motionEvent2.getY() + f4 * f8;
        // A synthetic UP at the projected point with pressure and size 1, no meta state and device
        // id 0.
        MotionEvent motionEvent3 = MotionEvent.obtain(motionEvent2.getDownTime(), motionEvent2.getEventTime(), 1, f9, f10, 1.0f, 1.0f, 0, 1.0f, 1.0f, 0, 0);
        Logger.d("MultiWaveView", "onFling: velocityX = " + f + ", velocityY = " + f2 + ", scaleX = " + f7 + ", scaleY = " + f8 + ", newX = " + f9 + ", newY = " + f10);
        this.handleMove(motionEvent3);
        return false;
    }

    /**
     * handleMove reads this to refuse target 1 once the count exceeds 4.
     */
    public void setAlarmSnoozeNumber(int n) {
        this.alarmSnoozeNumber = n;
    }
}
