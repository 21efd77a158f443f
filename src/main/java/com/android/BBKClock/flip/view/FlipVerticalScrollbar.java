/*
 * Draws a drawable thumb that tracks a RecyclerView's vertical scroll and hides it one second
 * after scrolling goes idle or the view becomes visible. setScrollViews stores the views, and the
 * listeners are hooked up only in onAttachedToWindow, so the views must be set before attaching.
 * updateThumb turns the list's extent, range and offset into ratios of the view's height and picks
 * whether the list is at its top, its bottom or in between. A NestedScrollLayout's offset, taken
 * as a fraction of the scroll range, then changes the thumb's length at the top or bottom in
 * onDraw.
 */
package com.android.BBKClock.flip.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.evmerel.widget.common.view.NestedScrollLayout;

import nestedscroll.NestedScrollListener;

import java.math.BigDecimal;

public class FlipVerticalScrollbar extends View {
    /**
     * Which of the three thumb shapes onDraw uses; set by updateThumb.
     */
    private int barMode;
    /**
     * The nested layout's offset as a fraction of the list's scroll range, in the same units as
     * the two thumb ratios, so onDraw can subtract it.
     */
    private float dragOffsetRatio;
    /**
     * Set true by the hide runnable, and false again on a drag or when the view turns visible;
     * while it is true nothing is drawn.
     */
    private volatile boolean hidden;
    private final Runnable hideRunnable;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private NestedScrollListener nestedListener;
    private NestedScrollLayout nestedScrollLayout;
    private RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener scrollListener;
    private final Drawable thumbDrawable;
    private final Rect thumbBounds;
    private float thumbOffsetRatio;
    private float thumbSizeRatio;

    public FlipVerticalScrollbar(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FlipVerticalScrollbar(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.barMode = 1;
        this.thumbSizeRatio = 0.0f;
        this.thumbOffsetRatio = 0.0f;
        this.dragOffsetRatio = 0.0f;
        this.hidden = false;
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                // 1 is dragging and 0 is idle. A drag cancels any pending hide and shows the
                // thumb; idle replaces any pending hide with one 1000 ms later. Settling changes
                // nothing.
                if (i == 1) {
                    FlipVerticalScrollbar.this.removeCallbacks(FlipVerticalScrollbar.this.hideRunnable);
                    FlipVerticalScrollbar.this.hidden = false;
                    FlipVerticalScrollbar.this.updateThumb();
                } else if (i == 0) {
                    FlipVerticalScrollbar.this.removeCallbacks(FlipVerticalScrollbar.this.hideRunnable);
                    FlipVerticalScrollbar.this.postDelayed(FlipVerticalScrollbar.this.hideRunnable, 1000);
                    FlipVerticalScrollbar.this.updateThumb();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                FlipVerticalScrollbar.this.updateThumb();
            }
        };
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FlipVerticalScrollbar.this.updateThumb();
            }
        };
        this.hideRunnable = () -> hideThumb();
        this.nestedListener = new NestedScrollListener() {
            @Override
            public void onScrollReset() {
            }

            @Override
            public void onScrollOffsetChanged(float f) {
                if (FlipVerticalScrollbar.this.recyclerView == null) {
                    return;
                }
                FlipVerticalScrollbar.this.dragOffsetRatio = f / ((float) FlipVerticalScrollbar.this.recyclerView.computeVerticalScrollRange());
                FlipVerticalScrollbar.this.updateThumb();
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onNestedScroll(View view, int i, int i2, int i3, int i4) {
            }

            @Override
            public void onScrollEnd() {
            }
        };
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.FlipVerticalScrollbar);
        this.thumbDrawable = obtainStyledAttributes.getDrawable(0);
        obtainStyledAttributes.recycle();
        this.thumbBounds = new Rect();
    }

    /**
     * With no adapter, or with two or fewer items, the thumb is not drawn.
     */
    private boolean hasEnoughItems() {
        if (this.recyclerView == null) {
            return false;
        }
        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        return adapter.getItemCount() > 2;
    }

    private void hideThumb() {
        this.hidden = true;
        invalidate();
    }

    private int resolveMeasureSize(int i) {
        int size = MeasureSpec.getSize(i);
        int mode = MeasureSpec.getMode(i);
        // EXACTLY and AT_MOST both take the offered size, and UNSPECIFIED gives 0, so the bar
        // fills whatever space its parent allows.
        return mode != 1073741824 ? mode == Integer.MIN_VALUE ? Math.max(size, 0) : 0 : size;
    }

    private void unregisterListeners() {
        this.recyclerView.removeOnScrollListener(this.scrollListener);
        this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
    }

    /**
     * Views set while already attached are not hooked up until the next attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.recyclerView != null) {
            registerListeners();
        }
        if (this.nestedScrollLayout != null) {
            this.nestedScrollLayout.setNestedListener(this.nestedListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.recyclerView != null) {
            unregisterListeners();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Traced with a height of 400, extent 500 and range 2000 at offset 0: thumbSizeRatio is
        // 0.25, so mode 1 draws from 0 to 100, and a drag ratio of 0.05 shortens that to 400 ×
        // 0.20 = 80.
        if (!this.hidden && hasEnoughItems()) {
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            int thumbTop = (int) (this.thumbOffsetRatio * ((float) measuredHeight));
            int thumbBottom = (int) (((float) thumbTop) + (this.thumbSizeRatio * ((float) measuredHeight)));
            // In mode 2 the top moves by the drag ratio while the bottom stays at the view's edge.
            // At offset 1500 the offset ratio is 0.75, so the thumb spans 300 to 400, or 280 to
            // 400 with a drag ratio of 0.05.
            int dragThumbTop = (int) ((this.thumbOffsetRatio - this.dragOffsetRatio) * ((float) measuredHeight));
            int dragThumbBottom = (int) (((float) thumbTop) + (((float) measuredHeight) * (this.thumbSizeRatio - this.dragOffsetRatio)));
            if (this.thumbDrawable != null) {
                // Mode 4 ignores the drag ratio and draws the plain thumb.
                switch (this.barMode) {
                    case 1:
                        this.thumbBounds.set(0, 0, measuredWidth, dragThumbBottom);
                        break;
                    case 2:
                        this.thumbBounds.set(0, dragThumbTop, measuredWidth, measuredHeight);
                        break;
                    case 4:
                        this.thumbBounds.set(0, thumbTop, measuredWidth, thumbBottom);
                        break;
                }
                this.thumbDrawable.setBounds(this.thumbBounds);
                this.thumbDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int i, int i2) {
        setMeasuredDimension(resolveMeasureSize(i), resolveMeasureSize(i2));
    }

    @Override
    protected void onVisibilityChanged(@NonNull View view, int i) {
        super.onVisibilityChanged(view, i);
        // 0 is VISIBLE: becoming visible shows the thumb and restarts the one-second hide.
        if (i == 0) {
            this.hidden = false;
            invalidate();
            removeCallbacks(this.hideRunnable);
            postDelayed(this.hideRunnable, 1000);
        }
    }

    /**
     * Also refreshes the thumb at once, so it is correct before the first scroll or layout event.
     */
    private void registerListeners() {
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        updateThumb();
    }

    public void setScrollViews(@Nullable RecyclerView recyclerView2, NestedScrollLayout nestedScrollLayout2) {
        if (!(this.recyclerView == recyclerView2 && nestedScrollLayout2 == this.nestedScrollLayout)) {
            this.recyclerView = recyclerView2;
            this.nestedScrollLayout = nestedScrollLayout2;
        }
    }

    /**
     * Recomputes the size ratio, the offset ratio and the mode from the list, then redraws. It
     * runs on every scroll, scroll-state change and global layout, and does nothing without a
     * list.
     */
    public void updateThumb() {
        if (this.recyclerView != null) {
            float computeVerticalScrollExtent = this.recyclerView.computeVerticalScrollExtent();
            float computeVerticalScrollRange = this.recyclerView.computeVerticalScrollRange();
            // An empty range or extent keeps the previous size ratio instead of dividing by zero.
            if (!(computeVerticalScrollRange == 0.0f || computeVerticalScrollExtent == 0.0f)) {
                this.thumbSizeRatio = computeVerticalScrollExtent / computeVerticalScrollRange;
            }
            float computeVerticalScrollOffset = this.recyclerView.computeVerticalScrollOffset();
            // The offset ratio is updated only for a nonzero range.
            if (computeVerticalScrollRange != 0.0f) {
                this.thumbOffsetRatio = computeVerticalScrollOffset / computeVerticalScrollRange;
            }
            float maxOffset = computeVerticalScrollRange - computeVerticalScrollExtent;
            // 1: at the top, 2: at the bottom, 4: in between
            if (computeVerticalScrollOffset == 0.0f) {
                this.barMode = 1;
            } else if (BigDecimal.valueOf(maxOffset).equals(BigDecimal.valueOf(computeVerticalScrollOffset))) {
                this.barMode = 2;
            } else {
                this.barMode = 4;
            }
            invalidate();
        }
    }
}
