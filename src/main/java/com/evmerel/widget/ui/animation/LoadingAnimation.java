/*
 * Draws dotCount dots in a row and, while running, lifts them along one sine hump that travels
 * across the row, easing them back to the centre line when stopped. setAnimationFlag(1) starts the
 * phase animator, whose update listener writes one offset per dot into dotOffsets for onDraw;
 * setAnimationFlag(2) cancels it, and its cancel listener plays a 100 ms fade per dot to 0.
 * onMeasure settles the size and updateLayout derives spacing and amplitude from it.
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
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.evmerel.widget.ui.R;

import java.util.Arrays;

/**
 * 加载动画,展示波动曲线
 * 使用正弦函数绘制波浪
 */
public class LoadingAnimation extends View {
    // 圆点的数量
    public int dotCount = 12;
    // 圆点半径
    public float dotRadius = 0;
    // 圆点间的间距
    public float dotSpacing = 0;
    // 布局宽高
    public int viewWidth;
    public int viewHeight;
    // 圆点最大的偏移量
    public int amplitude;
    // 声谱图的中心点y坐标
    public int centerY;
    // 画笔
    public Paint paint;
    // 每个点需要的值，用于绘制曲线用
    public float[] dotOffsets;
    // 动画提供每个点的偏移值
    public ValueAnimator waveAnimator;
    // 渐隐动画微调
    public ValueAnimator[] fadeAnimators;
    // 动画集
    public AnimatorSet fadeSet;
    // 缓入缓出圆滑曲线
    public static final PathInterpolator easeInOutInterpolator = new PathInterpolator(0.33f,0f,0.67f,1f);

    public LoadingAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDots();
    }

    /**
     * Builds the paint, dotOffsets, one fade per dot and a fresh phase animator for the current
     * dotCount; runs from the constructor and setDotCount and starts nothing.
     */
    private void initDots() {
        Resources resources = getResources();
        // 初始化画笔
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(resources.getColor(R.color.dot_color));
        paint.setStrokeWidth(3);
        dotOffsets = new float[dotCount];
        // 初始化每个点的偏移量素组
        Arrays.fill(dotOffsets, 0);
        // 收缩
        fadeAnimators = new ValueAnimator[dotCount];
        fadeSet = new AnimatorSet();
        // 相位从2π变化到-2π
        waveAnimator = ValueAnimator.ofFloat((float) (2 * Math.PI), (float) (-2 * Math.PI));

        // 每个点的收缩动画
        for (int i = 0; i < fadeAnimators.length; i++) {
            // The 0 to 0 range is replaced on cancel with the dot's current offset and 0.
            final ValueAnimator animatorFade = ValueAnimator.ofFloat(0f, 0f);
            final int index = i;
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
     * Width 240, height 100, radius 5 and 12 dots give spacing ≈ 10.9, centerY 50 and amplitude
     * 25, so a crest dot rises to y 25; at least 2 dots are needed.
     */
    private void updateLayout() {
        Resources resources = getResources();
        // 计算每个点之间的间距
        if (dotRadius == 0) {
            dotRadius = resources.getDimensionPixelOffset(R.dimen.dot_radius);
        }
        dotSpacing = (viewWidth - dotRadius * dotCount * 2) / (dotCount - 1);
        // 计算声谱图的中心点
        centerY = viewHeight / 2;
        // 计算最大振幅限制
        amplitude = centerY / 2;
    }

    /**
     * Maps the phase to per-dot offsets and fades on cancel; the phase runs from 2π to -2π every
     * 1200 ms until cancelled.
     */
    private void startWave() {
        // 设置波浪动画的起始相位角，通过设置角度的范围来限定要画正弦曲线的哪一部分
        waveAnimator.setFloatValues((float) (2 * Math.PI), (float) (-2 * Math.PI));
        // 使用动画值更新视图，并绘制正弦曲线
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // With 12 dots the step is π/6; at phase -π/2 dots 3 to 9 fall in [0, π] and dot 6
                // reaches the full amplitude. At 2π and -2π every dot is outside [0, π], so
                // repeats join without a jump.
                for (int i = 0; i < dotOffsets.length; i++) {
                    float phase = (float) animator.getAnimatedValue();
                    // 计算当前点的绘制相位，初始相位角加上两点偏移量
                    phase = i * (float) Math.PI / Math.round(dotCount / 2.0f) + phase;
                    // 只绘制当前点[0, PI]之间的正弦曲线的Y值，PI之后的点Y值设置为0
                    if ((phase < 0) || (phase > Math.PI)) {
                        dotOffsets[i] = 0;
                    } else {
                        // 乘以振幅后得到Y值
                        float heightOffset = (float) Math.sin(phase);
                        // 将得到的Y值保存到偏移量数组
                        dotOffsets[i] = (heightOffset * amplitude);
                    }
                }
                // 触发视图重绘
                invalidate();
            }
        });
        waveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                for (int i = 0; i < dotOffsets.length; i++) {
                    // Each fade starts where its dot stopped; the set's setDuration gives all
                    // fades 100 ms.
                    fadeAnimators[i].setFloatValues(dotOffsets[i], 0f);
                }
                fadeSet.playTogether(fadeAnimators);
                fadeSet.setDuration(100);
                fadeSet.start();
            }
        });
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setDuration(1200);
        waveAnimator.setInterpolator(easeInOutInterpolator);
        // 启动动画
        waveAnimator.start();
    }

    /**
     * Cancelling before removing update listeners lets the cancel listener read the last offsets;
     * removal stops the next startWave doubling the updater.
     */
    private void stopWave() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 根据偏移量数组，绘制每个点
        for (int i = 0; i < dotOffsets.length; i++) {
            // Centre x is i gaps plus 2i+1 radii, so the end dots touch the view's edges.
            canvas.drawCircle(i * dotSpacing + (i * 2 + 1) * dotRadius,
                    centerY - dotOffsets[i], dotRadius, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST dimensions use the resource default; EXACTLY ones replace it in
        // viewWidth/viewHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Resources resource = getResources();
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
     * Values other than 1 and 2 are ignored.
     */
    public void setAnimationFlag(int operation) {
        if (1 == operation) {
            if (!waveAnimator.isRunning()) {
                startWave();
            }
        } else if (2 == operation) {
            stopWave();
        }
    }
    /**
     * 动态设置圆点的半径
     * @param dotRadius 圆点半径
     */
    public void setCircleDotRadius(float dotRadius) {
        this.dotRadius =  dotRadius;
    }

    /**
     * 动态设置圆点的个数
     * @param dotCount 圆点个数
     */
    public void setDotCount(int dotCount) {
        // Listeners are removed before cancel so no fade runs on replaced arrays; the wave
        // restarts only if it was running, and spacing waits for the next measure.
        this.dotCount = dotCount;
        boolean wasRunning = waveAnimator.isRunning();
        waveAnimator.removeAllListeners();
        waveAnimator.removeAllUpdateListeners();
        waveAnimator.cancel();
        initDots();
        if (wasRunning) {
            startWave();
        }
    }
}
