/*
 * Draws an optional filled round rect and an optional outlined round rect behind its text, and
 * animates a press effect. A touch down runs a 0 to 1 animator, and a release or cancel runs a 1
 * to 0 animator. Both write animFraction, from which updateTransform derives the outline stroke
 * width (from the maximum down to the minimum) and the view scale (from 1 down to scaleBase). Each
 * animator is seeked from the current progress before starting, so reversing mid-press continues
 * from where the other left off. When the view is disabled, both shapes are drawn at 30% of their
 * color's alpha.
 */
package com.android.BBKClock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.BBKClock.R;

/**
 * Text button with a press animation that scales the view and thins its outline.
 */
public class AnimRoundRectButton extends AppCompatTextView {
    // Bezier interpolator shared by the press animations
    public static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    // Background colors
    private int bgColor;
    /**
     * Outline color, read from the bg_line_color attribute.
     */
    private int bgLineColor;
    // Current line width for line-drawing
    private float lineWidth;
    /**
     * Stroke width at rest; it also sets the inset of the outline rectangle in onDraw.
     */
    private float lineMaxWidth;
    /**
     * Stroke width at full press. It is derived once in initAnimators as 65% of the maximum, so a
     * later setLineMaxWidth does not change it.
     */
    private float lineMinWidth;
    // Feature switches
    private boolean showLine;
    private boolean showRoundRect;
    // Corner radius
    private float radius;
    // Scale reached when fully pressed
    private float scaleBase;
    // Current scale factor
    private float pressScale;
    // Animation playback progress
    private float animFraction;
    // Press-in animator
    private ValueAnimator pressInAnimator;
    // Release animator
    private ValueAnimator pressOutAnimator;
    private Paint paint;
    private boolean enableAnim;

    public AnimRoundRectButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showLine = true;
        showRoundRect = false;
        scaleBase = 1f;
        pressScale = 1f;
        bgColor = 0x0A000000;
        pressInAnimator = ValueAnimator.ofFloat(0f, 1f);
        pressOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        animFraction = 0f;
        enableAnim = true;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimRoundRectButton, 0, defStyleAttr);
        lineMaxWidth = typedArray.getDimension(R.styleable.AnimRoundRectButton_rect_max_line_width, 0f);
        bgLineColor = typedArray.getColor(R.styleable.AnimRoundRectButton_bg_line_color, 0);
        radius = typedArray.getDimension(R.styleable.AnimRoundRectButton_corner_radius, 0f);
        typedArray.recycle();

        initAnimators();
    }

    private void updateTransform() {
        // Linear blend between rest and pressed states. With max 4, min 2.6, scaleBase 0.95 and
        // fraction 0.5, the width is 3.3 and the scale is 0.975. The pivot is reset each time so
        // the view always scales about its current center.
        lineWidth = lineMaxWidth - (lineMaxWidth - lineMinWidth) * animFraction;
        pressScale = scaleBase + (1f - scaleBase) * (1f - animFraction);
        setPivotX(getWidth() / 2f);
        setPivotY(getHeight() / 2f);
        setScaleX(pressScale);
        setScaleY(pressScale);
        invalidate();
    }

    /**
     * Scales only the alpha byte and keeps the RGB bits. For example, alpha 200 with factor 0.3
     * becomes 60.
     */
    private int withAlpha(int color, float factor) {
        int alpha = (int) (Color.alpha(color) * factor);
        int rgb = color & 0xFFFFFF;
        return (alpha << 24) | rgb;
    }

    private void initAnimators() {
        ValueAnimator.AnimatorUpdateListener animUpdater = animation -> {
            onAnimationUpdate(animation);
        };
        lineWidth = lineMaxWidth;
        // Must run after the attributes are read, which is why initAnimators is called last in the
        // constructor.
        lineMinWidth = (float) (lineWidth * 0.65);
        paint.setColor(bgLineColor);
        pressInAnimator.setDuration(200L);
        pressInAnimator.setInterpolator(INTERPOLATOR);
        pressInAnimator.addUpdateListener(animUpdater);
        pressOutAnimator.setDuration(250L);
        pressOutAnimator.setInterpolator(INTERPOLATOR);
        pressOutAnimator.addUpdateListener(animUpdater);
        // Removes the inherited background so only the shapes drawn in onDraw appear behind the
        // text.
        setBackground(null);
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        animFraction = (float) animation.getAnimatedValue();
        updateTransform();
    }

    public void startPressAnimation() {
        if (pressOutAnimator != null && pressOutAnimator.isRunning()) {
            pressOutAnimator.cancel();
        }
        if (pressInAnimator != null) {
            // Seeks using the current progress, so a press arriving during a release does not
            // restart from the rest state.
            pressInAnimator.setCurrentFraction(animFraction);
            pressInAnimator.start();
        }
    }

    public void startReleaseAnimation() {
        if (pressInAnimator != null && pressInAnimator.isRunning()) {
            pressInAnimator.cancel();
        }
        if (pressOutAnimator != null) {
            // The release animator runs from 1 to 0, so its fraction is mirrored to start near the
            // current progress.
            pressOutAnimator.setCurrentFraction(1.0f - animFraction);
            pressOutAnimator.start();
        }
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public int getBgLineColor() {
        return this.bgLineColor;
    }

    public float getLineMaxWidth() {
        return this.lineMaxWidth;
    }

    public float getLineMinWidth() {
        return this.lineMinWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showRoundRect) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(isEnabled() ? bgColor : withAlpha(bgColor, 0.3f));
            canvas.drawRoundRect(0f, 0f, getWidth(), getHeight(), radius, radius, paint);
        }
        if (showLine) {
            // Insets the outline by half the maximum stroke, so even the widest stroke stays
            // inside the view bounds. Thinner strokes stay centered on the same path.
            float halfLineWidth = lineMaxWidth / 2.0f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(isEnabled() ? bgLineColor : withAlpha(bgLineColor, 0.3f));
            paint.setStrokeWidth(lineWidth);
            canvas.drawRoundRect(halfLineWidth, halfLineWidth, getWidth() - halfLineWidth, getHeight() - halfLineWidth, radius, radius, paint);
        }
        // The superclass draws last, so the text sits on top of both shapes.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // scaleBase stays 1 until the first layout, so a press before layout changes only the
        // stroke, not the scale.
        scaleBase = 0.95f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of the superclass handler is still returned, so clicks work whether or not
        // the animation runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isEnabled() && enableAnim) {
                    startPressAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isEnabled() && enableAnim) {
                    startReleaseAnimation();
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * These setters go through updateTransform, which recomputes stroke and scale from the current
     * fraction and then invalidates.
     */
    public void setBgColor(int color) {
        bgColor = color;
        updateTransform();
    }

    public void setBgLineColor(int color) {
        bgLineColor = color;
        updateTransform();
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setLineMaxWidth(float maxWidth) {
        lineMaxWidth = maxWidth;
        updateTransform();
    }

    public void setLineMinWidth(float minWidth) {
        lineMinWidth = minWidth;
        updateTransform();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setShowLineBg(boolean showLine) {
        this.showLine = showLine;
        updateTransform();
    }

    public void setShowRoundRectBg(boolean showRoundRect) {
        this.showRoundRect = showRoundRect;
        updateTransform();
    }
}
