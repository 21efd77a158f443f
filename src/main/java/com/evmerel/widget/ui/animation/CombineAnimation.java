/*
 * Draws a row of dotCount shapes that first pulse as vertical rounded bars and can then turn into
 * dots riding a travelling sine hump. setAnimationFlag drives the phases through the int state: 1
 * plays one looping height animator per bar, 2 cancels them so each bar shrinks and the first
 * finished shrink starts the wave, and any other value stops the wave, whose cancel listener fades
 * the dots back. All animators write into shared per-dot arrays that onDraw reads, using geometry
 * that onMeasure derives through updateLayout.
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

/**
 * 组合动画：先以矩形条展示声音波动，取消后切换为圆点正弦波浪动画
 */
public class CombineAnimation extends View {
    // 圆点的数量
    public int dotCount = 12;
    // 圆点半径
    public float dotRadius = 0;
    // 圆点间的间距
    public float dotSpacing = 0;
    // 布局宽高
    public int viewWidth;
    public int viewHeight;
    // 高度的基准值
    public int baseHeight;
    // 基准高度最大波动值
    public float maxWaveHeight;
    // 圆点高度的最小值
    public int minHeight;
    // 圆点高度的最小值(动画初始化时使用)
    public int initMinHeight;
    // 圆点高度的峰值
    public float peakHeight;
    // 圆点的最大偏移量
    public int waveAmplitude;
    // 声谱图的中心点y坐标
    public int centerY;
    // 整条矩形的上下边界的最大值
    public float barTop;
    public float barBottom;
    // 画笔
    public Paint paint;
    // 声音强度动画, 高度偏移量
    public ValueAnimator[] loopAnimators;
    // 收缩动画, 微调
    public ValueAnimator[] fadeAnimators;
    // 动画
    public AnimatorSet loopSet;
    // 融合动画的收缩动画集
    public AnimatorSet cancelSet;
    // 随机数
    public Random random;
    // 配置数值
    public float[] dotOffsets;
    /**
     * Extra half-height of each bar in pixels; onDraw grows the bar by this both above barTop and
     * below barBottom, so 0 leaves a 2*dotRadius pill on the centre line.
     */
    public float[] barHeights;
    /**
     * Fraction cutoff per bar: the update listener stores a height only while the fraction is
     * below it; it starts at 1 and is reset at each repeat.
     */
    public float[] barProgress;
    // 动画状态
    public int state;
    // 缓入缓出圆滑曲线
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.25f,0.1f,0.25f,1.0f);
    public static final PathInterpolator easeInOutInterpolator = new PathInterpolator(0.33f,0f,0.67f,1f);
    // 动画值
    public ValueAnimator waveAnimator;
    public final RectF barRect = new RectF();
    /**
     * Recorded on detach from whether bars or wave were running, used once on attach to restart
     * the matching animation, then cleared.
     */
    private boolean resumeLoop;
    private boolean resumeWave;

    public CombineAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public CombineAnimation(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CombineAnimation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDots();
    }

    /**
     * Rebuilds the paint, arrays, sets and every per-dot animator for the current dotCount and
     * resets state to 1 so bars are drawn; runs from the constructor and setDotCount and starts
     * nothing.
     */
    private void initDots() {
        Resources resources = getResources();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(resources.getColor(R.color.dot_color));
        paint.setStrokeWidth(3);
        dotOffsets = new float[dotCount];
        barHeights = new float[dotCount];
        barProgress = new float[dotCount];
        Arrays.fill(dotOffsets, 0f);
        Arrays.fill(barHeights, 0f);
        Arrays.fill(barProgress, 1f);
        random = new Random();
        state = 1;
        loopSet = new AnimatorSet();
        cancelSet = new AnimatorSet();
        loopAnimators = new ValueAnimator[dotCount];
        fadeAnimators = new ValueAnimator[dotCount];
        waveAnimator = ValueAnimator.ofFloat((float) (2 * Math.PI), (float) (-2 * Math.PI));
        for (int i = 0; i < loopAnimators.length; i++) {
            // peakHeight and initMinHeight are 0 before the first measure; startLoopAnimation
            // reloads these values from the layout before playing.
            final ValueAnimator animator = ValueAnimator.ofFloat(0, peakHeight, initMinHeight);
            final int index = i;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // 防止动画进度比开始的时间短
                    if (animator.getAnimatedFraction() < barProgress[index]) {
                        barHeights[index] = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // 当前高度,即从此高度开始动画
                    float currentValue = (float)(animator.getAnimatedValue());
                    // 最大随机高度
                    float heightEndRange = baseHeight + maxWaveHeight * (random.nextFloat());
                    // 最小随机高度
                    float heightStartRange = minHeight * (random.nextFloat()) + 0f;
                    barProgress[index] = animator.getAnimatedFraction();
                    // The next cycle starts from the bar's current height, climbs to a random
                    // value in [baseHeight, baseHeight + maxWaveHeight) and falls to one in [0,
                    // minHeight); baseHeight 20, maxWaveHeight 25 and random 0.4 give a peak of
                    // 30.
                    animator.setFloatValues(currentValue, heightEndRange, heightStartRange);
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Cancelling loopSet cancels every bar. Each bar then shrinks from its current
                    // height to 0 in 250 ms. If state is still 3 when a shrink ends, it sets state
                    // 4, so onDraw switches from bars to dots, and starts the wave.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(barHeights[index], 0f);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            barHeights[index] = (float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Every shrink reaches this listener, but only the first to end while
                            // state is 3 starts the wave; later ones see 4, and shrinks from a
                            // detach leave state 1 alone.
                            if (3 == state) {
                                state = 4;
                                startWave();
                            }
                        }
                    });
                    valueAnimator.setRepeatCount(0);
                    valueAnimator.setInterpolator(easeInterpolator);
                    valueAnimator.setDuration(250);
                    valueAnimator.start();
                }
            });
            loopAnimators[i] = animator;

            final ValueAnimator animatorFade = ValueAnimator.ofFloat(0f, 0f);
            animatorFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float percent = (float) animator.getAnimatedValue();
                    dotOffsets[index] = percent;
                    invalidate();
                }
            });
            animatorFade.setRepeatCount(0);
            animatorFade.setInterpolator(easeInOutInterpolator);
            animatorFade.setDuration(100);
            fadeAnimators[i] = animatorFade;
        }
    }

    /**
     * dotRadius is loaded from resources only while it is 0, so a radius given through
     * setCircleDotRadius is kept.
     */
    private void updateLayout() {
        Resources resources = getResources();

        // 计算每个点之间的间距
        if (dotRadius == 0) {
            dotRadius = resources.getDimensionPixelOffset(R.dimen.dot_radius);
        }
        // Splits the width the dots leave into dotCount - 1 gaps, so at least 2 dots are needed;
        // width 240, radius 5 and 12 dots give (240 - 120) / 11 ≈ 10.9, placing dot centres from x
        // 5 to 235.
        dotSpacing = (viewWidth - 2 * dotRadius * dotCount) / (dotCount - 1);
        // 计算矩形上下边界的最大值
        barTop = viewHeight / 2 - dotRadius;
        barBottom = viewHeight / 2 + dotRadius;
        // 计算声谱图的中心点
        centerY = viewHeight / 2;
        // 计算最大振动幅度限制点
        waveAmplitude = centerY / 2;
        // 计算基准值
        baseHeight = resources.getDimensionPixelOffset(R.dimen.voice_waving_base_height);
        // 最大峰值限制
        maxWaveHeight = barTop - baseHeight;
        // 最小峰值限制
        minHeight = resources.getDimensionPixelOffset(R.dimen.voice_waving_min_height);
        // 峰值点
        peakHeight = barTop;
        // 动画初始化时的最小峰值
        initMinHeight = resources.getDimensionPixelOffset(R.dimen.voice_waving_init_min_height_1);
    }

    /**
     * Each bar gets its own random duration and start delay so the bars drift out of step, and all
     * repeat until loopSet is cancelled.
     */
    private void startLoopAnimation() {
        // 动画时长是500到1000
        for (int i = 0; i < loopAnimators.length; i++) {
            loopAnimators[i].setFloatValues(0f, peakHeight, initMinHeight);
            // nextInt(21) gives 0 to 20, so durations step by 25 ms (8 gives 700 ms); the start
            // delay is 0 to 135 ms in 15 ms steps.
            loopAnimators[i].setDuration(random.nextInt(21) * 25 + 500);
            // 无限循环
            loopAnimators[i].setRepeatCount(ValueAnimator.INFINITE);
            // 随机延时启动动画
            loopAnimators[i].setStartDelay(random.nextInt(10) * 15);
        }
        loopSet.playTogether(loopAnimators);
        // 线性
        loopSet.setInterpolator(new LinearInterpolator());
        loopSet.start();
    }

    /**
     * Adds the listener mapping the phase to a sine hump and the one fading on cancel, then runs
     * the phase from 2π to -2π every 1200 ms without end.
     */
    private void startWave() {
        // 设置波浪动画的初始相位角，通过设置角度的范围 来限定要画正弦曲线的哪一部分
        waveAnimator.setFloatValues((float) (2 * Math.PI), (float) (-2 * Math.PI));

        // 使用动画值更新视图， 并绘制正弦曲线
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Dot i is i·π/round(dotCount/2) ahead of the phase; with 12 dots the step is π/6,
                // so at phase -π/2 dots 3 to 9 lie in [0, π] and dot 6 gets the full
                // waveAmplitude. At 2π and -2π every dot is outside [0, π], so each cycle starts
                // and ends flat.
                for (int i = 0; i < dotOffsets.length; i++) {
                    float phase = (float) animation.getAnimatedValue();
                    // 计算当前点的绘画相位
                    phase = i * (float) Math.PI / Math.round(dotCount / 2.0f) + phase;
                    // 只绘制当前点[0, PI]之间的正弦曲线的Y值，PI之后的点Y值设置为0
                    if (!(phase < 0) && !(phase > Math.PI)) {
                        // 计算波峰的偏移量
                        float heightOffset = (float)Math.sin(phase);
                        // 保存当前视图的点值到 数组中
                        dotOffsets[i] = heightOffset * waveAmplitude;
                    } else {
                        dotOffsets[i] = 0;
                    }
                }

                // 触发视图重绘
                invalidate();
            }
        });
        waveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Each fade starts from the offset its dot holds now, so dots ease down from where
                // the wave stopped.
                for (int i = 0; i < dotOffsets.length; i++) {
                    fadeAnimators[i].setFloatValues(dotOffsets[i], 0f);
                }
                cancelSet.playTogether(fadeAnimators);
                cancelSet.start();
            }
        });
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setDuration(1200);
        waveAnimator.setInterpolator(easeInOutInterpolator);

        // 启动动画
        waveAnimator.start();
    }

    /**
     * Cancelling first lets the cancel listener fade from the current offsets; removing update
     * listeners afterwards keeps the next startWave from adding a second one.
     */
    private void stopWave() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Running state is read before cancelling; cancelling the bars starts their shrinks, but
        // with state 1 they do not switch to the wave.
        resumeLoop = loopSet.isRunning();
        resumeWave = waveAnimator.isRunning();
        loopSet.cancel();
        stopWave();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only what ran at detach and only if state still matches: bars for 1, wave for
        // 4.
        if (resumeLoop && 1 == state && !loopSet.isRunning()) {
            startLoopAnimation();
        } else if (resumeWave && 4 == state && !waveAnimator.isRunning()) {
            startWave();
        }
        resumeLoop = false;
        resumeWave = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // States 1 and 3 draw bars, so bars stay visible while shrinking; other states draw dots.
        if (1 == state || 3 == state) {
            for (int i = 0; i < barHeights.length; i++) {
                barRect.left = (dotSpacing + dotRadius * 2) * i;
                barRect.top = barTop - barHeights[i];
                barRect.right = barRect.left + 2 * dotRadius;
                barRect.bottom = barBottom + barHeights[i];
                canvas.drawRoundRect(barRect, 60, 60, paint);
            }
        } else {
            for (int i = 0; i < dotOffsets.length; i++) {
                canvas.drawCircle(i * dotSpacing + (i * 2 + 1) * dotRadius,
                        centerY - dotOffsets[i], dotRadius, paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Resources resource = getResources();
        // An AT_MOST dimension is measured at the resource default; an EXACTLY one replaces that
        // default in viewWidth/viewHeight.
        viewWidth = resource.getDimensionPixelOffset(R.dimen.animation_view_width);
        viewHeight = resource.getDimensionPixelOffset(R.dimen.animation_view_height);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if ((widthMode == MeasureSpec.AT_MOST) && (heightMode == MeasureSpec.AT_MOST)) {
            widthSize = viewWidth;
            heightSize = viewHeight;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = viewWidth;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = viewHeight;
        }

        if ((widthMode == MeasureSpec.EXACTLY) && (heightMode == MeasureSpec.EXACTLY)) {
            viewWidth = widthSize;
            viewHeight = heightSize;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }
        setMeasuredDimension(widthSize, heightSize);
        updateLayout();
    }

    /**
     * Calling 1 while bars run only resets state; for 2 the shrink listeners move state on to 4.
     */
    public void setAnimationFlag(int operation) {
        if (1 == operation) {
            state = 1;
            if (!loopSet.isRunning()) {
                startLoopAnimation();
            }
        } else if (2 == operation) {
            state = 3;
            loopSet.cancel();
        } else {
            state = 5;
            stopWave();
        }
    }
    /**
     * 设置圆点的半径
     * @param dotRadius 圆点半径
     */
    public void setCircleDotRadius(float dotRadius) {
        // Applies when onMeasure next runs updateLayout.
        this.dotRadius =  dotRadius;
    }

    /**
     * 设置圆点的个数
     * @param dotCount 圆点个数
     */
    public void setDotCount(int dotCount) {
        // Listeners come off before the cancels, so no shrink or fade runs on the old arrays;
        // spacing follows only at the next measure.
        for (ValueAnimator animator : loopAnimators) {
            animator.removeAllListeners();
        }
        loopSet.cancel();
        waveAnimator.removeAllListeners();
        stopWave();
        this.dotCount = dotCount;
        initDots();
    }
}
