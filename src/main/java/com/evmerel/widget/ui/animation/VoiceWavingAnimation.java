/*
 * Draws a row of rounded vertical bars, centred on the view's middle line, that stretch up and
 * down in a random wave while voice input is shown. Each bar has its own looping ValueAnimator
 * that writes its stretch into heights[] and redraws the view, and onDraw reads that array.
 * onMeasure fixes the view size and then calls updateDimensions, which sets the geometry and the
 * keyframe targets that startAnimators loads. So the first measure should come before
 * setAnimationFlag(1). Cancelling eases every bar back to its resting size.
 */
package com.evmerel.widget.ui.animation;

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

import com.evmerel.widget.ui.R;

import java.util.Arrays;
import java.util.Random;

public class VoiceWavingAnimation extends View {

    /**
     * Cubic-bezier ease curve with control points (0.25, 0.1) and (0.25, 1.0). Only the collapse
     * animation started on cancel uses it.
     */
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    /**
     * Sizes every per-dot array and animator in initDots, so change it through setDotCount, which
     * rebuilds them.
     */
    public int dotCount = 12; // Number of circular dots
    public float dotRadius = 0.0f; // Circle radius
    public float dotSpacing = 0.0f; // Distance between the dots
    public final RectF dotRect = new RectF(); // Dot rect
    public Paint paint; // Paint used to fill the dots
    public int viewWidth; // Control width
    public int viewHeight; // Control height

    public float baseTop; // Top edge of a dot at rest
    public float baseBottom; // Bottom edge of a dot at rest
    public float topY; // The initial height of the up oscillation
    public int initMinHeight; // The initial height of the down oscillation
    public float peakY; // Range of the random peak height
    public int baseHeight; //Basic amplitude
    public int minHeight; // Range of the random end height

    /**
     * Starts at 1.0 for every dot so all updates in the first cycle are applied; each repeat
     * replaces a dot's entry with the animator's fraction at that moment.
     */
    public float[] scales; // Fraction below which updates are applied
    /**
     * Pixels each bar extends beyond its resting top and bottom edges; the listeners write it and
     * onDraw reads it.
     */
    public float[] heights; // Top and bottom amplitude

    public Random random;
    public int mode;
    public AnimatorSet animatorSet; // Animation set
    public ValueAnimator[] animators; // Animation

    /**
     * Flag 1 starts the wave unless the set is already running, and flag 2 cancels it; any other
     * value does nothing. Cancelling the set cancels the dot animators, and their cancel listener
     * shrinks each bar to rest.
     */
    public void setAnimationFlag(int flag) {
        if (1 == flag) {
            if (!animatorSet.isRunning()) {
                startAnimators();
            }
        } else if (2 == flag) {
            animatorSet.cancel();
        }
    }

    public VoiceWavingAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the animators are built here; all geometry waits for onMeasure.
     */
    public VoiceWavingAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDots();
    }

    /**
     * Builds the paint, the per-dot arrays and one animator per dot; the listeners capture
     * dotIndex to address their own slots. The keyframes use whatever topY and initMinHeight hold
     * now, and startAnimators overwrites them before playing.
     */
    private void initDots() {
        Resources resources = this.getResources();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(resources.getColor(R.color.dot_color));
        paint.setStrokeWidth(3.0f);

        random = new Random();
        mode = 1;
        animatorSet = new AnimatorSet();
        animators = new ValueAnimator[dotCount];
        scales = new float[dotCount];
        heights = new float[dotCount];
        // Animated fractions lie in 0 to 1, so a 1.0 limit lets nearly every first-cycle update
        // through.
        Arrays.fill(scales, 1.0f);

        for (int i = 0; i < animators.length; i++) {
            final int dotIndex = i;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, topY, initMinHeight);
            // Add animation update listeners
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Updates are dropped once the fraction passes the limit recorded at the last
                    // repeat.
                    if(animation.getAnimatedFraction() < scales[dotIndex]) {
                        heights[dotIndex] = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                }
            });
            // Add animation listener
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // Continue from the current value towards new random targets
                    float startY = (float) valueAnimator.getAnimatedValue();
                    // A random number (a little different for each dot)

                    float peakY_middle_portion= baseHeight + random.nextFloat() * peakY;
                    // The end height lies in [0, minHeight).
                    float endY_finally_botton_portion = random.nextFloat() * minHeight + 0.0f;

                    scales[dotIndex] = valueAnimator.getAnimatedFraction();
                    // Replacing the values of the running animator retargets only the coming
                    // cycle.
                    valueAnimator.setFloatValues(startY,
                            peakY_middle_portion,
                            endY_finally_botton_portion);
                }

                // Starts a separate one-shot 250 ms animator from the bar's current height to 0 so
                // the bar shrinks instead of freezing mid-stretch. The parameter here hides the
                // outer valueAnimator name.
                public void onAnimationCancel(Animator valueAnimator) {
                    super.onAnimationCancel(valueAnimator);
                    final ValueAnimator floatAnimator = ValueAnimator.ofFloat(
                            heights[dotIndex], 0.0f);
                    floatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            heights[dotIndex] = (float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
                    floatAnimator.setRepeatCount(0);
                    floatAnimator.setInterpolator(easeInterpolator);
                    floatAnimator.setDuration(250);
                    floatAnimator.start();
                }
            });
            animators[i] = valueAnimator;
        }
    }

    /**
     * The radius is read from resources only while it is still 0, so a radius set earlier through
     * setCircleDotRadius is kept.
     */
    private void updateDimensions() {
        Resources resources = getResources();
        if(dotRadius == 0.0f) {
            this.dotRadius = resources.getDimensionPixelOffset(R.dimen.dot_radius);
        }

        // The width left after all bar diameters is split evenly across the dotCount - 1 gaps. For
        // example, width 240 with 12 bars of radius 5 gives (240 - 120) / 11 ≈ 10.9. A finite
        // value needs dotCount above 1.
        this.dotSpacing = (float) viewWidth - (float) dotCount * this.dotRadius * 2.0f;
        this.dotSpacing = this.dotSpacing / (float)(dotCount - 1);
        // viewHeight / 2 is integer division, so a height of 51 centres on 25.
        this.baseTop = (float) (viewHeight / 2) - this.dotRadius;
        this.baseBottom = (float) (viewHeight / 2) + this.dotRadius;
        baseHeight = resources.getDimensionPixelOffset(R.dimen.voice_waving_base_height);

        // The first cycle peaks at baseTop, which takes the bar's top edge exactly to y = 0.
        topY = baseTop;
        initMinHeight = resources.getDimensionPixelOffset(R.dimen.voice_waving_init_min_height_1);
        // With baseTop above baseHeight, later peaks baseHeight + r * (baseTop - baseHeight) stay
        // below baseTop. The bar's top then stays below y = 0, and by symmetry its bottom stays
        // above viewHeight.
        peakY = baseTop - baseHeight;
        minHeight = resources.getDimensionPixelOffset(R.dimen.voice_waving_min_height);
    }

    /**
     * Resets every dot to the first-cycle keyframes so a restart after a cancel begins from rest.
     * nextInt(21) gives durations of 500 to 1000 ms in 25 ms steps, and nextInt(10) gives start
     * delays of 0 to 135 ms in 15 ms steps. A repeat count of -1 loops without end.
     */
    private void startAnimators() {
        for (int i = 0; i < this.animators.length; i++) {
            ValueAnimator valueAnimator = this.animators[i];
            valueAnimator.setFloatValues(new float[] { 0.0f, topY, initMinHeight });
            valueAnimator.setDuration((long) (500 + 25 * random.nextInt(21)));
            valueAnimator.setRepeatCount(-1);
            valueAnimator.setStartDelay((long) (15 * random.nextInt(10)));
        }
        animatorSet.playTogether(this.animators);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    /**
     * Bar i starts at x = i * (spacing + 2 * radius); for example spacing 10 and radius 5 put bar
     * 2 at x = 40. Its height grows by heights[i] on both sides of the rest rectangle.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for(int i = 0; i < this.heights.length; ++i) {
            float x = (dotSpacing + dotRadius * 2.0f) * i;
            dotRect.left = x;
            dotRect.top = baseTop - heights[i];
            dotRect.right = x + dotRadius * 2.0f;
            dotRect.bottom = baseBottom + heights[i];
            canvas.drawRoundRect(dotRect, 50.0f, 50.0f, this.paint);
        }
    }

    /**
     * The view first takes its size from resources. AT_MOST specs are replaced by that size, and
     * EXACTLY specs become the size used for geometry. For example, width EXACTLY 300 and height
     * AT_MOST 200 measure 300 by the resource height. Under UNSPECIFIED, the measured size keeps
     * the spec's size while geometry keeps the resource size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Resources resources = getResources();
        viewWidth = resources.getDimensionPixelOffset(R.dimen.animation_view_width);
        viewHeight = resources.getDimensionPixelOffset(R.dimen.animation_view_height);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            widthSize = viewWidth;
            heightSize = viewHeight;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = viewWidth;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = viewHeight;
        }
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
            viewHeight = heightSize;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }
        setMeasuredDimension(widthSize, heightSize);
        updateDimensions();
    }

    /**
     * Takes effect at the next measure, when updateDimensions recomputes the spacing; a nonzero
     * value also stops the resource radius from replacing it.
     */
    public void setCircleDotRadius(float radius) {
        dotRadius = radius;
    }
    /**
     * Listeners are removed before the cancel so the old animators do not start collapse
     * animations on the arrays being replaced. Spacing stays at the old count until the next
     * measure.
     */
    public void setDotCount(int count) {
        for (ValueAnimator oldAnimator : animators) {
            oldAnimator.removeAllUpdateListeners();
            oldAnimator.removeAllListeners();
        }
        animatorSet.cancel();
        dotCount = count;
        initDots();
    }
}
