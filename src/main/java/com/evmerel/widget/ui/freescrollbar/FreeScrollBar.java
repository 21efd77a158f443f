/*
 * Draws a scrollbar track and thumb along one axis, chosen by a styled attribute, for an
 * XYScrollView given through setScrollView. updateThumb sizes and places the thumb from the scroll
 * view's visible size, content size and scroll offset. Scroll callbacks and refreshIfScrollable
 * trigger it, and onDraw then paints the result. The bar is hidden when the content fits. Each
 * update makes it fully opaque and schedules a fade-out, so it stays visible only while scrolling
 * continues.
 */
package com.evmerel.widget.ui.freescrollbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.evmerel.widget.ui.R;

import util.LogUtil;

/**
 * Marks the view as allowed in layouts inflated through RemoteViews.
 */
@RemoteViews.RemoteView
public class FreeScrollBar extends View {

    private static final String TAG = "FreeScrollBar";

    /**
     * Compared with LinearLayout.VERTICAL; any other value gets the horizontal drawables, sizing
     * and bounds.
     */
    public int orientation = LinearLayout.VERTICAL;
    public Drawable thumbDrawable;
    public Drawable trackDrawable;
    public int viewWidth;
    public int viewHeight;
    /**
     * May be negative: the clamp in updateThumb lets the thumb slide past the start until only
     * minThumbLength of it stays visible.
     */
    public int thumbTop;
    public int thumbLeft;
    /**
     * Floor for the thumb's length and the least part of it kept on screen at either end.
     */
    public int minThumbLength = 0;
    public int thumbLength;
    public int horizontalThumbLength;
    public ObjectAnimator fadeAnimator;
    public XYScrollView scrollView;

    public FreeScrollBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public FreeScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {

        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Orientation must be read before initDrawables, which picks drawables by it. The TypedArray
     * is recycled in finally even when reading fails.
     */
    public FreeScrollBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.ScrollBarAttrs, defStyleAttr, defStyleRes);
        try {
            orientation = a.getInteger(R.styleable.ScrollBarAttrs_scrollBarOrientation, LinearLayout.VERTICAL);
        } catch (Exception e) {
            LogUtil.warn(TAG, "TypedArray exception " + e.getMessage());
        } finally {
            a.recycle();
            LogUtil.debug(TAG, "scrollBarOrientation = " + orientation);
        }
        initDrawables();
    }

    private void initDrawables() {
        minThumbLength = getResources().getDimensionPixelSize(R.dimen.scrollbar_thumb_min_length);
        if (orientation == LinearLayout.VERTICAL) {
            thumbDrawable = getResources().getDrawable(R.drawable.event_scrollbar, null);
            trackDrawable = getResources().getDrawable(R.drawable.event_scrollbar_track, null);
        } else {
            thumbDrawable = getResources().getDrawable(R.drawable.event_scrollbar_horizontal, null);
            trackDrawable = getResources().getDrawable(R.drawable.event_scrollbar_track_horizontal, null);
        }
        // Shows the bar at full alpha at once and schedules its fade-out FADE_DELAY later.
        resetFade(false);
    }

    private static final long FADE_DELAY = 1000L;
    /**
     * Adds the fade-in length so the bar stays fully visible for FADE_DELAY after an animated
     * fade-in ends.
     */
    private static final long FADE_AFTER_SHOW_DELAY = FADE_DELAY + 200L;
    private static final long FADE_ANIMATION_LENGTH = 200L;

    /**
     * Fades from the current alpha, so a fade that interrupts another does not jump. Keeping the
     * animator in fadeAnimator lets resetFade stop it.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadeAnimator = ObjectAnimator.ofFloat(FreeScrollBar.this, "alpha", FreeScrollBar.this.getAlpha(), 0.0F).setDuration(FADE_ANIMATION_LENGTH);
            fadeAnimator.start();
        }
    };

    private void hideDelayed(long delay) {
        // Removing first leaves at most one pending hide, so each update pushes the fade-out back.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, delay);
    }

    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            fadeAnimator = ObjectAnimator.ofFloat(FreeScrollBar.this, "alpha", FreeScrollBar.this.getAlpha(), 1.0F).setDuration(FADE_ANIMATION_LENGTH);
            fadeAnimator.start();
        }
    };

    /**
     * Posted with no delay, so the fade-in runs on a later main-thread pass rather than inside the
     * caller.
     */
    private void showNow() {
        removeCallbacks(showRunnable);
        postDelayed(showRunnable, 0L);
    }

    /**
     * Stops any running fade first; end() moves it to its final alpha before the cancel. Then the
     * bar either fades in and hides after FADE_AFTER_SHOW_DELAY, or becomes opaque at once and
     * hides after FADE_DELAY.
     */
    private void resetFade(boolean withAnimation) {
        if (fadeAnimator != null) {
            fadeAnimator.end();
            fadeAnimator.cancel();
        }
        long delay = FADE_DELAY;
        if (withAnimation) {
            showNow();
            delay = FADE_AFTER_SHOW_DELAY;
        } else {
            setAlpha(1.0f);
        }
        hideDelayed(delay);
    }

    /**
     * Needs the scroll view to have a first child. Thumb length is the bar length times the
     * visible fraction, with minThumbLength as its floor, in integer arithmetic that multiplies
     * before dividing. For example, a 200 px bar, a 400 px viewport and 1000 px of content give
     * 80. At offset 300 of a 600 max, the thumb top is (200 - 80) * 300 / 600 = 60. The early
     * return for content that fits also keeps the divisor above zero.
     */
    private void updateThumb(XYScrollView xyScrollView, boolean withAnimation) {
        if (orientation == LinearLayout.VERTICAL) {
            int parentHeight = xyScrollView.getMeasuredHeight();
            int childHeight = xyScrollView.getChildAt(0).getHeight();
            if (childHeight <= parentHeight) {
                setVisibility(INVISIBLE);
                return;
            }
            setVisibility(VISIBLE);
            int offset = xyScrollView.getScrollY();
            thumbLength = Math.max(getMeasuredHeight() * parentHeight / childHeight, minThumbLength);
            thumbTop = (getMeasuredHeight() - thumbLength) * offset / (childHeight - parentHeight);
            thumbTop = Math.max(minThumbLength - thumbLength, thumbTop);
            thumbTop = Math.min(getMeasuredHeight() - minThumbLength, thumbTop);
        } else {
            int parentWidth = xyScrollView.getMeasuredWidth();
            int childWidth = xyScrollView.getChildAt(0).getWidth();
            if (childWidth <= parentWidth) {
                setVisibility(INVISIBLE);
                return;
            }
            setVisibility(VISIBLE);
            int offset = xyScrollView.getScrollX();
            horizontalThumbLength = Math.max(getMeasuredWidth() * parentWidth / childWidth, minThumbLength);
            thumbLeft = (getMeasuredWidth() - horizontalThumbLength) * offset / (childWidth - parentWidth);
            thumbLeft = Math.max(minThumbLength - horizontalThumbLength, thumbLeft);
            thumbLeft = Math.min(getMeasuredWidth() - minThumbLength, thumbLeft);
        }
        resetFade(withAnimation);
        invalidate();
    }

    /**
     * True only when the first child is taller than the parent; the parent must have at least one
     * child.
     */
    public static boolean isVerticallyScrollable(ViewGroup parent) {
        int parentHeight = parent.getMeasuredHeight();
        int childHeight = parent.getChildAt(0).getHeight();
        return childHeight > parentHeight;
    }

    public static boolean isHorizontallyScrollable(ViewGroup parent) {
        int parentWidth = parent.getMeasuredWidth();
        int childWidth = parent.getChildAt(0).getWidth();
        return childWidth > parentWidth;
    }

    /**
     * Ignores its arguments and recomputes from the stored scroll view, without the fade-in
     * animation.
     */
    public void onXyScrollChanged(View scrollView, int l, int t, int oldl, int oldt) {
        updateThumb(this.scrollView, false);
    }

    public void setScrollView(XYScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * The vertical test reads the stored scroll view and the horizontal test reads the argument. A
     * true result means the thumb was updated with an animated fade-in.
     */
    public boolean refreshIfScrollable(ViewGroup parent) {
        if (orientation == LinearLayout.VERTICAL && isVerticallyScrollable(scrollView)
                || orientation == LinearLayout.HORIZONTAL && isHorizontallyScrollable(parent)) {
            updateThumb(scrollView, true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);

    }

    /**
     * Caches the measured cross-axis size that onDraw uses for the thumb and track thickness.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
    }

    /**
     * The track fills the whole view, and the thumb spans the full cross-axis size at the offset
     * from updateThumb.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int thumbBottom = thumbTop + thumbLength;
        int horizontalThumbRight = thumbLeft + horizontalThumbLength;
        if (orientation == LinearLayout.VERTICAL) {
            trackDrawable.setBounds(0, 0, viewWidth, getMeasuredHeight());
            trackDrawable.draw(canvas);

            thumbDrawable.setBounds(0, thumbTop, viewWidth, thumbBottom);
        } else {
            trackDrawable.setBounds(0, 0, getMeasuredWidth(), viewHeight);
            trackDrawable.draw(canvas);

            thumbDrawable.setBounds(thumbLeft, 0, horizontalThumbRight, viewHeight);
        }
        thumbDrawable.draw(canvas);
    }
}
