/*
 * Draws a row of page dots for a ViewPager2 and tints them as the pages scroll. setIndicatorCont
 * sets how many dots there are, which drives both measuring and the first dot's x position
 * computed in onSizeChanged. setViewPager feeds in the current page and scroll offset, and onDraw
 * blends the dot colors from them. The count is set only through setIndicatorCont and is not read
 * from the pager, so callers must keep it in step with the pager's page count.
 */
package com.android.BBKClock.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.android.BBKClock.R;

import app.util2.LockScreenUtils;

import vivo.util.VivoThemeUtil;

/**
 * 分页指示符view
 *
 */

public class IndicatorView extends View {
    private final static int defaultRadius = LockScreenUtils.dpToPx(3);
    private final static int defaultSpacing = LockScreenUtils.dpToPx(8);

    private int activeColor;
    private int inactiveColor;
    /**
     * Radius and spacing are in pixels, defaulting to 3dp and 8dp when the attributes are not set.
     */
    private int dotRadius;
    private int spacing;
    private ArgbEvaluator argbEvaluator;
    private Paint paint;

    private int pageCount;
    private int currentPosition;
    /**
     * Progress from the current page toward the next, as ViewPager2 reports it in onPageScrolled.
     */
    private float positionOffset;
    /**
     * Read once at construction, so a later change of layout direction is not picked up.
     */
    private boolean isRtl;

    private int startX;
    private int centerY;

    public IndicatorView(Context context) {
        this(context,null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView, defStyleAttr,0);
        // Styleable indices used here: 0 is the active color, 1 the inactive color, 2 the radius
        // and 3 the spacing.
        dotRadius = array.getDimensionPixelSize(2,defaultRadius);
        activeColor = array.getColor(0,context.getColor(R.color.indicator_active_dot_color));
        inactiveColor = array
                .getColor(1, VivoThemeUtil.getColor(context,android.R.attr.textColorPrimary));
        spacing = array.getDimensionPixelSize(3,defaultSpacing);
        array.recycle();
        initPaint();
    }

    //根据直接设置的测量模式进行自定义设置
    private int measureDimension(int measureSpec, boolean isWidthSpec) {
        int result = 0;
        int measureModeSpec = MeasureSpec.getMode(measureSpec);
        int sizeSpec = MeasureSpec.getSize(measureSpec);

        // In wrap-content style modes the size fits the dots. Width is pageCount*2r +
        // (pageCount-1)*spacing plus horizontal padding: three dots of radius 3px with 8px spacing
        // give 34px. Width collapses to 0 for one page or none. Height is one dot diameter plus
        // vertical padding. EXACTLY returns the given size.
        if (measureModeSpec == MeasureSpec.UNSPECIFIED || measureModeSpec == MeasureSpec.AT_MOST) {
            if (isWidthSpec) {
                result = pageCount > 1 ? pageCount * dotRadius * 2 + ((pageCount - 1) * spacing) +
                        getPaddingStart() + getPaddingEnd() : 0;
            } else {
                result = dotRadius * 2 + getPaddingTop() + getPaddingBottom();
            }
        } else if (measureModeSpec == MeasureSpec.EXACTLY) {
            result = sizeSpec;
        }
        return result;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        argbEvaluator = new ArgbEvaluator();
        isRtl = LockScreenUtils.isRtl();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1){
            return;
        }

        //设置页面滑动效果，两个滚动圆的颜色
        int currentColor = (int) argbEvaluator.evaluate(positionOffset, inactiveColor, activeColor);
        int nextColor = (int) argbEvaluator.evaluate(1 - positionOffset, inactiveColor, activeColor);
        for (int i = 0;i < pageCount;i++){
            if (i == currentPosition) {
                paint.setColor(currentColor);
            } else if (i == currentPosition + 1) {
                paint.setColor(nextColor);
            } else {
                paint.setColor(activeColor);
            }

            // Dot i is centered one step of diameter plus spacing per index away from startX,
            // moving left in RTL.
            if (isRtl) {
                //从右往左布局时反向绘制
                canvas.drawCircle(startX - (spacing + dotRadius * 2) * i,centerY,dotRadius,paint);
            } else {
                canvas.drawCircle(startX + (spacing + dotRadius * 2) * i,centerY,dotRadius,paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec, true);
        int height = measureDimension(heightMeasureSpec, false);
        setMeasuredDimension(width,height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //开始画图的x点的位置，最前面的点和最后面的点（从右往左布局时反过来）
        //在indicatorView长度大于点的总长度之后，也要保证中间居中
        int contentWidth = pageCount * dotRadius * 2 + (pageCount - 1) * spacing;
        // Both branches center the row inside the padding. With w 100, no padding, radius 3,
        // spacing 8 and contentWidth 34, LTR gives startX 36 and dots at 36, 50 and 64, while RTL
        // gives startX 64 and dots at 64, 50 and 36.
        if (isRtl) {
            startX = w - getPaddingStart() - (w - getPaddingStart() - getPaddingEnd() - contentWidth) / 2 - dotRadius;
        } else {
            startX = (w - getPaddingStart() - getPaddingEnd() - contentWidth) / 2 + dotRadius + getPaddingStart();
        }
        //求出中线的位置
        centerY = (getHeight() - getPaddingTop() - getPaddingBottom())/2 + getPaddingTop();
    }

    //设置显示多少个点
    public void setIndicatorCont(int count){
        // Only a change of count does anything. startX depends on pageCount, so it is recomputed
        // at once with the current size; requestLayout lets a wrap-content width grow or shrink,
        // and invalidate redraws.
        if (this.pageCount != count){
            this.pageCount = count;
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            requestLayout();
            invalidate();
        }
    }

    //设置viewpager
    public void setViewPager(ViewPager2 viewPager){
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                IndicatorView.this.positionOffset = positionOffset;

                // Redraws only when dots are shown and the reported page index is within the dot
                // count.
                if (pageCount > 1 && currentPosition < pageCount){
                    invalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Selecting a page clears the offset, so the selected dot shows its settled color.
                positionOffset = 0.0f;

                if (pageCount > 1 && currentPosition < pageCount){
                    invalidate();
                }
            }
        });
    }
}
