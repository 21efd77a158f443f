/*
 * Draws a row of dotCount shapes (12 by default) and moves them through states set by
 * setAnimationFlag. In state 1 each shape is a rounded bar whose height follows its own endlessly
 * repeating animator. Flag 2 sets state 3 and cancels those animators; each bar's cancel listener
 * shrinks it to zero, and the first shrink to end in state 3 sets state 4 and starts a sine wave
 * that lifts the shapes, now drawn as circles. Any other flag sets state 5 and cancels the wave,
 * whose cancel listener eases each dot back to the baseline. onMeasure fills in the sizes that
 * startLoop and onDraw read.
 */
package com.android.BBKClock.flip.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.android.BBKClock.R;

import java.util.Arrays;
import java.util.Random;

public class CombineAnimation extends View {
    /**
     * Wave phase in radians: each 1200 ms cycle sweeps from 2π down to -2π. For the default 12
     * dots this moves the lifted bump in from the left and out past the right.
     */
    private static final float DEFAULT_FROM_ANGLE = 6.2831855f;
    private static final float DEFAULT_TO_ANGLE = -6.2831855f;
    private static final PathInterpolator EASE_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    private static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private static final float INITIAL_DISPLACEMENT = 0.0f;
    /**
     * Per bar, how far it extends above rectTop and below rectBottom; 0 leaves only the 2r-tall
     * shape around the middle.
     */
    private float[] barHeights;
    private int baseline;
    private float circleDotRadius;
    private float circleSpacing;
    private int diffuseHigh;
    private float diffuseRange;
    private int dotCount;
    /**
     * Per dot, the upward offset in pixels from baseline, written by the wave and the fade
     * animators.
     */
    private float[] dotOffsets;
    private ValueAnimator[] fadeAnimators;
    private AnimatorSet fadeOutAnimatorSet;
    private float highBoundValue;
    private int loopEndHeight;
    private ValueAnimator[] loopAnimators;
    private AnimatorSet loopAnimatorSet;
    protected Paint paint;
    private Random random;
    private final RectF rect;
    private float rectBottom;
    private float rectTop;
    private int repeatEndRange;
    private ValueAnimator rotateAnimator;
    private int screenHeight;
    private int screenWidth;
    /**
     * 1: bars looping, 3: bars shrinking after the loop was cancelled, 4: dots in the wave, 5:
     * dots after the wave was cancelled.
     */
    private int state;
    private boolean resumeLoop;
    private boolean resumeRotation;
    /**
     * Per bar, the animated fraction from which update frames stop changing that bar's height. It
     * starts at 1, so only a pass's final frame is skipped until the first repeat records the
     * fraction seen then.
     */
    private float[] stopFraction;
    private int waveAmplitude;

    public CombineAnimation(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CombineAnimation(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public CombineAnimation(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.dotCount = 12;
        this.circleDotRadius = 0.0f;
        this.circleSpacing = 0.0f;
        this.rect = new RectF();
        initAnimators();
    }

    /**
     * Builds the paint, the per-dot arrays, and one loop animator and one fade animator per dot,
     * then resets the state to 1. Everything is sized from dotCount, so it can run again after
     * that changes, and each animator's listeners capture their own index.
     */
    private void initAnimators() {
        Resources resources = getResources();
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setColor(resources.getColor(R.color.search_blue));
        this.paint.setStrokeWidth(3.0f);
        this.dotOffsets = new float[this.dotCount];
        this.barHeights = new float[this.dotCount];
        this.stopFraction = new float[this.dotCount];
        Arrays.fill(this.dotOffsets, (float) INITIAL_DISPLACEMENT);
        Arrays.fill(this.barHeights, (float) INITIAL_DISPLACEMENT);
        Arrays.fill(this.stopFraction, 1.0f);
        this.random = new Random();
        this.state = 1;
        this.loopAnimatorSet = new AnimatorSet();
        this.fadeOutAnimatorSet = new AnimatorSet();
        this.loopAnimators = new ValueAnimator[this.dotCount];
        this.fadeAnimators = new ValueAnimator[this.dotCount];
        this.rotateAnimator = ValueAnimator.ofFloat(new float[]{DEFAULT_FROM_ANGLE, DEFAULT_TO_ANGLE});
        for (int i = 0; i < this.loopAnimators.length; i++) {
            final int index = i;
            // These key frames use highBoundValue and loopEndHeight, which are 0 until onMeasure
            // runs; startLoop sets them again before every start.
            final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, this.highBoundValue, (float) this.loopEndHeight});
            ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (valueAnimator.getAnimatedFraction() >= CombineAnimation.this.stopFraction[index])
                        return;
                    CombineAnimation.this.barHeights[index] = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    CombineAnimation.this.invalidate();
                }
            });
            ofFloat.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animator) {
                    super.onAnimationRepeat(animator);
                    // At each repeat the next pass starts where this one stands, peaks at a random
                    // height in [diffuseHigh, rectTop) and ends at a random height in [0,
                    // repeatEndRange). For example, with diffuseHigh 20 and rectTop 80, a draw of
                    // 0.5 gives a peak of 20 + 0.5 × 60 = 50.
                    float floatValue = ((Float) ofFloat.getAnimatedValue()).floatValue();
                    float range = CombineAnimation.this.diffuseHigh + (CombineAnimation.this.random.nextFloat() * CombineAnimation.this.diffuseRange);
                    float nextFloat = (CombineAnimation.this.random.nextFloat() * ((float) CombineAnimation.this.repeatEndRange)) + 0.0f;
                    CombineAnimation.this.stopFraction[index] = ofFloat.getAnimatedFraction();
                    ofFloat.setFloatValues(new float[]{floatValue, range, nextFloat});
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    // When the loop is cancelled, this bar shrinks from its current height to 0 in
                    // 250 ms. If state is still 3, it then switches to dots (state 4) and starts
                    // the rotation. This runs once for each bar's animator. It writes the array it
                    // began with, so a setDotCount meanwhile cannot make index overrun the new one.
                    final float[] heights = CombineAnimation.this.barHeights;
                    ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{heights[index], 0.0f});
                    ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            heights[index] = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                            CombineAnimation.this.invalidate();
                        }
                    });
                    ofFloat.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (3 == CombineAnimation.this.state) {
                                CombineAnimation.this.state = 4;
                                CombineAnimation.this.startRotation();
                            }
                        }
                    });
                    ofFloat.setRepeatCount(0);
                    ofFloat.setInterpolator(CombineAnimation.EASE_INTERPOLATOR);
                    ofFloat.setDuration(250);
                    ofFloat.start();
                }
            });
            this.loopAnimators[i] = ofFloat;
            // Eases one dot to 0 in 100 ms; both values here are 0, and the wave's cancel listener
            // replaces them with the dot's current offset before the set plays.
            ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[]{0.0f, INITIAL_DISPLACEMENT});
            ofFloat2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    CombineAnimation.this.dotOffsets[index] = floatValue;
                    CombineAnimation.this.invalidate();
                }
            });
            ofFloat2.setRepeatCount(0);
            ofFloat2.setInterpolator(EASE_IN_OUT_INTERPOLATOR);
            ofFloat2.setDuration(100);
            this.fadeAnimators[i] = ofFloat2;
        }
    }

    /**
     * Derives the layout from screenWidth, screenHeight and the dot radius; onMeasure calls it on
     * each pass after those are final.
     */
    private void updateDimensions() {
        Resources resources = getResources();
        // A radius set through setCircleDotRadius before the first measure is kept; only 0 falls
        // back to the resource.
        if (this.circleDotRadius == 0.0f) {
            this.circleDotRadius = (float) resources.getDimensionPixelOffset(R.dimen.card_padding);
        }
        // The gap that puts the first shape against the left edge and the last against the right:
        // with width 600, radius 10 and 12 dots, (600 − 240) / 11 ≈ 32.7 px.
        this.circleSpacing = (((float) this.screenWidth) - (((float) (this.dotCount * 2)) * this.circleDotRadius)) / ((float) (this.dotCount - 1));
        // screenHeight / 2 is integer division, so an odd height of 101 puts the middle at 50.
        this.rectTop = ((float) (this.screenHeight / 2)) - this.circleDotRadius;
        this.rectBottom = ((float) (this.screenHeight / 2)) + this.circleDotRadius;
        this.baseline = this.screenHeight / 2;
        // The wave lifts a dot at most a quarter of the height above the middle.
        this.waveAmplitude = this.baseline / 2;
        this.diffuseHigh = resources.getDimensionPixelOffset(R.dimen.card_padding_1);
        // Random peaks thus stay below rectTop, so a bar's top never rises past the view's top
        // edge.
        this.diffuseRange = this.rectTop - this.diffuseHigh;
        this.repeatEndRange = resources.getDimensionPixelOffset(2131167988);
        this.highBoundValue = this.rectTop;
        this.loopEndHeight = resources.getDimensionPixelOffset(2131167987);
    }

    /**
     * Gives every bar fresh key frames, a random duration and a random start delay, then plays
     * them all together. The repeat count of -1 keeps each one looping until stopLoop cancels the
     * set.
     */
    private void startLoop() {
        for (int i = 0; i < this.loopAnimators.length; i++) {
            ValueAnimator valueAnimator = this.loopAnimators[i];
            valueAnimator.setFloatValues(new float[]{0.0f, this.highBoundValue, (float) this.loopEndHeight});
            // 500 to 1000 ms in 25 ms steps; a draw of 8 gives 8 × 25 + 500 = 700 ms.
            valueAnimator.setDuration((long) ((this.random.nextInt(21) * 25) + 500));
            valueAnimator.setRepeatCount(-1);
            // 0 to 135 ms in 15 ms steps, so the bars start out of step.
            valueAnimator.setStartDelay((long) (this.random.nextInt(10) * 15));
        }
        this.loopAnimatorSet.playTogether(this.loopAnimators);
        this.loopAnimatorSet.setInterpolator(new LinearInterpolator());
        this.loopAnimatorSet.start();
    }

    /**
     * Starts the endless wave. The update listener recomputes every dot's lift from the current
     * phase, and the cancel listener hands each dot's last lift to its fade animator.
     */
    private void startRotation() {
        this.rotateAnimator.setFloatValues(new float[]{DEFAULT_FROM_ANGLE, DEFAULT_TO_ANGLE});
        this.rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                for (int i = 0; i < CombineAnimation.this.dotOffsets.length; i++) {
                    // Each dot adds a step of π / round(dotCount / 2) to the shared angle, so for
                    // 12 dots the step is π/6. Traced at angle 0: dot 0 sits at 0, dot 3 at π/2
                    // rises the full waveAmplitude, dot 6 at π lies back down, and dots 7 to 11
                    // stay at 0.
                    float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue() + ((((float) i) * 3.1415927f) / ((float) Math.round(((float) CombineAnimation.this.dotCount) / 2.0f)));
                    // Only the positive half of the sine wave lifts a dot
                    if (floatValue < 0.0f || ((double) floatValue) > 3.141592653589793d) {
                        CombineAnimation.this.dotOffsets[i] = CombineAnimation.INITIAL_DISPLACEMENT;
                    } else {
                        CombineAnimation.this.dotOffsets[i] = ((float) CombineAnimation.this.waveAmplitude) * ((float) Math.sin((double) floatValue));
                    }
                }
                CombineAnimation.this.invalidate();
            }
        });
        this.rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                // Each fade starts from the lift the dot had when the wave stopped, so the dots
                // ease down from where they are.
                for (int i = 0; i < CombineAnimation.this.dotOffsets.length; i++) {
                    CombineAnimation.this.fadeAnimators[i].setFloatValues(new float[]{CombineAnimation.this.dotOffsets[i], 0.0f});
                }
                CombineAnimation.this.fadeOutAnimatorSet.playTogether(CombineAnimation.this.fadeAnimators);
                CombineAnimation.this.fadeOutAnimatorSet.start();
            }
        });
        this.rotateAnimator.setRepeatCount(-1);
        this.rotateAnimator.setDuration(1200);
        this.rotateAnimator.setInterpolator(EASE_IN_OUT_INTERPOLATOR);
        this.rotateAnimator.start();
    }

    /**
     * Cancelling the set cancels every bar animator, which runs each one's shrink listener.
     */
    private void stopLoop() {
        this.loopAnimatorSet.cancel();
    }

    /**
     * startRotation adds a new update listener on every start, so removing them here leaves one
     * per run.
     */
    private void cancelRotation() {
        if (this.rotateAnimator != null) {
            this.rotateAnimator.cancel();
            this.rotateAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The running flags are read before stopping, because stopping clears them. In state 1 the
        // shrinks started by stopLoop do not switch to dots, since that only happens in state 3.
        this.resumeLoop = this.loopAnimatorSet.isRunning();
        this.resumeRotation = this.rotateAnimator.isRunning();
        stopLoop();
        cancelRotation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the animation that matches the current state restarts, so a state change made while
        // detached is not overridden. Both flags are then cleared so that a later attach does not
        // restart again.
        if (this.resumeLoop && 1 == this.state && !this.loopAnimatorSet.isRunning()) {
            startLoop();
        } else if (this.resumeRotation && 4 == this.state && !this.rotateAnimator.isRunning()) {
            startRotation();
        }
        this.resumeLoop = false;
        this.resumeRotation = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // States 1 and 3 draw vertical bars; every other state draws dots
        if (1 == this.state || 3 == this.state) {
            for (int i = 0; i < this.barHeights.length; i++) {
                // Bar i's left edge is at i × (2r + spacing), and its height grows equally up and
                // down from the middle band.
                this.rect.left = ((this.circleDotRadius * 2.0f) + this.circleSpacing) * ((float) i);
                this.rect.top = this.rectTop - this.barHeights[i];
                this.rect.right = this.rect.left + (2.0f * this.circleDotRadius);
                this.rect.bottom = this.rectBottom + this.barHeights[i];
                canvas.drawRoundRect(this.rect, 60.0f, 60.0f, this.paint);
            }
            return;
        }
        for (int i2 = 0; i2 < this.dotOffsets.length; i2++) {
            // The x is bar i's center, (2i + 1)r + i × spacing, so the dots line up with the bars
            // they replace.
            canvas.drawCircle((((float) (i2 * 2 + 1)) * this.circleDotRadius) + (this.circleSpacing * ((float) i2)), ((float) this.baseline) - this.dotOffsets[i2], this.circleDotRadius, this.paint);
        }
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        Resources resources = getResources();
        this.screenWidth = resources.getDimensionPixelOffset(R.dimen.fl_bottom_width);
        this.screenHeight = resources.getDimensionPixelOffset(R.dimen.icon_height);
        int mode = MeasureSpec.getMode(i);
        int mode2 = MeasureSpec.getMode(i2);
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        int i3 = size;
        int i4 = size2;
        // Any mode but EXACTLY (AT_MOST or UNSPECIFIED): the resource size is used and the
        // parent's bound is ignored.
        if (mode != 1073741824 && mode2 != 1073741824) {
            i3 = this.screenWidth;
            i4 = this.screenHeight;
        } else if (mode != 1073741824) {
            i3 = this.screenWidth;
        } else if (mode2 != 1073741824) {
            i4 = this.screenHeight;
        }
        // When the parent fixes a side, the given size replaces the resource value, so
        // updateDimensions spreads the dots over the real width or height.
        if (mode == 1073741824 && mode2 == 1073741824) {
            this.screenWidth = i3;
            this.screenHeight = i4;
        } else if (mode == 1073741824) {
            this.screenWidth = i3;
        } else if (mode2 == 1073741824) {
            this.screenHeight = i4;
        }
        setMeasuredDimension(i3, i4);
        updateDimensions();
    }

    /**
     * Flag 1 starts the bars unless they are already looping, flag 2 begins the switch to dots by
     * cancelling the loop, and any other value cancels the wave.
     */
    public void setAnimationFlag(int i) {
        if (1 == i) {
            this.state = 1;
            if (!this.loopAnimatorSet.isRunning()) {
                startLoop();
            }
        } else if (2 == i) {
            this.state = 3;
            stopLoop();
        } else {
            this.state = 5;
            cancelRotation();
        }
    }

    /**
     * The spacing derived from the radius is recomputed only in updateDimensions, so a new radius
     * lays out correctly after the next measure.
     */
    public void setCircleDotRadius(float f) {
        this.circleDotRadius = f;
    }

    public void setDotCount(int i) {
        // The old animators are stopped without their cancel listeners, which would start the
        // shrink or the fade on the old indexes, so none of them writes into the new arrays. A
        // running loop starts again on the new animators.
        boolean looping = this.loopAnimatorSet.isRunning();
        for (ValueAnimator valueAnimator : this.loopAnimators) {
            valueAnimator.removeAllListeners();
        }
        stopLoop();
        this.rotateAnimator.removeAllListeners();
        cancelRotation();
        this.fadeOutAnimatorSet.cancel();
        this.dotCount = i;
        // This rebuilds the arrays and animators for the new count and resets the state to 1. The
        // spacing depends on the count, so the view is measured again.
        initAnimators();
        if (looping) {
            startLoop();
        }
        requestLayout();
    }
}
