/*
 * Draws a page indicator over a paged list, either as a row of dots or as a "current/total" text
 * label, and keeps it in step with scrolling. initViews builds both child views once and leaves
 * them hidden. setPageCount and setIndicatorType store state and then call refreshViews, which
 * adds or removes dots to match the page count and shows only the child for the current type. The
 * owning scroller feeds pixel offsets to onPageScrolled, which cross-fades two neighbouring dots
 * or rewrites the label. A short color animator carries a listener that tints whichever child is
 * active.
 */
package com.evmerel.widget.ui.scrolleffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmerel.widget.ui.R;

import java.util.ArrayList;

import log.LogUtil;

public class Indicator extends FrameLayout {

    /**
     * Number of pages shown; zero hides both children in refreshViews, and more than five forces
     * dot mode over to the text label.
     */
    public int pageCount;
    /**
     * Zero-based page at the leading edge, recomputed on every onPageScrolled call by whole-page
     * division of the scroll offset.
     */
    public int currentIndex;

    /**
     * Starts as NONE, so nothing shows until a caller picks a type and sets a page count.
     */
    public IndicatorType indicatorType;

    public LinearLayout dotContainer;
    public TextView numberView;
    /**
     * Dots in left-to-right order, kept the same length and order as the children of dotContainer,
     * so index i in this list is page i.
     */
    public ArrayList<ImageView> pointViews;

    public int selectedPosition = -1;

    /**
     * Chooses the alpha range used by onPageScrolled: 0.55 for the current dot and 0.2 for the
     * others when true, 1 and 0.65 when false.
     */
    public boolean dimmedMode = true;

    public ValueAnimator colorAnimator;
    public ColorUpdateListener colorListener;


    public Indicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        initViews();
    }

    private void initViews() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) getResources().getDimension(R.dimen.indicator_bottom_margin);
        int indicatorParentMargin = (int) getResources().getDimension(R.dimen.indicator_left_and_right_margin);
        lp.leftMargin = lp.rightMargin = indicatorParentMargin;
        setLayoutParams(lp);

        // 初始化数字指示器
        numberView = new TextView(getContext());

        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numberView.setLayoutParams(lp2);
        // Placeholder text; onPageScrolled replaces it with "index/count" once the type is NUMBER.
        numberView.setText("00/00");
        numberView.setGravity(Gravity.CENTER);
        numberView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        numberView.setTextColor(Color.WHITE);
        numberView.setAlpha(0.65f);
        numberView.setTypeface(Typeface.DEFAULT_BOLD);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.indicator_text_size));
        addView(numberView);

        // 初始化圆点指示器
        dotContainer = new LinearLayout(getContext());

        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp3.bottomMargin = (int) getResources().getDimension(R.dimen.indicator_dot_margin_bottom);
        int indicatorParentMargin2 = (int) getResources().getDimension(R.dimen.indicator_dot_margin_right);
        lp3.leftMargin = lp3.rightMargin = indicatorParentMargin2;
        dotContainer.setLayoutParams(lp3);
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(dotContainer);


        pointViews = new ArrayList<>();
        indicatorType = IndicatorType.NONE;
        pageCount = 0;
        currentIndex = 0;

        // Must run after setLayoutParams above, because it casts and edits the current layout
        // params; with indicatorType still NONE it only sets the frame gravity to bottom-center.
        setIndicatorPosition(IndicatorPosition.BOTTOM_CENTER);
        // Both endpoints are white, so the animation leaves the color unchanged over its 100 ms
        // until its values are replaced.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, Color.WHITE);
        colorListener = new ColorUpdateListener();
        colorAnimator.addUpdateListener(colorListener);
        colorAnimator.setDuration(100);
    }

    /**
     * 更新指示器的显示状态
     */
    private void refreshViews() {
        // More than five pages do not fit as dots, so dot mode is switched to the label;
        // setIndicatorType re-enters this method, and the outer call then runs the NUMBER case
        // again with the same result.
        if (pageCount > 5 && indicatorType == IndicatorType.POINT) {
            setIndicatorType(IndicatorType.NUMBER);
        }
        if (pageCount == 0) {
            numberView.setVisibility(View.GONE);
            dotContainer.setVisibility(View.GONE);
        } else {
            switch (indicatorType) {
                case POINT:
                    int count = pointViews.size();
                    // Dots are reused across calls: only the difference between the current dot
                    // count and pageCount is removed from the end or appended.
                    if (pageCount < count) {
                        // 删除多余点
                        for (int i = count - 1; i >= pageCount; i--) {
                            // Walking from the end keeps index i valid while items are removed;
                            // each dot leaves both the list and the container so the two stay
                            // aligned.
                            ImageView imageView = (ImageView) pointViews.get(i);
                            pointViews.remove(imageView);
                            dotContainer.removeView(imageView);
                        }
                    } else {
                        for (int i = count; i < pageCount; i++) {
                            ImageView imageView = new ImageView(getContext());
                            // These are FrameLayout params; dotContainer.addView converts them to
                            // LinearLayout params that keep the margins, which is what lets the
                            // cast below succeed.
                            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            lp.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.indicator_dot_between_margin));
                            imageView.setLayoutParams(lp);

                            imageView.setImageResource(R.drawable.indicator_normal_point);
                            // New dots start at the unselected alpha; onPageScrolled raises the
                            // current one once scrolling reports an offset.
                            imageView.setAlpha(0.2f);

                            pointViews.add(imageView);
                            dotContainer.addView(imageView);
                        }
                    }
                    if (pointViews.size() > 0) {
                        // Clears the gap after the final dot so the row is not padded on its end
                        // side.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pointViews.get(pointViews.size() - 1).getLayoutParams();
                        lp.setMarginEnd(0);
                    }

                    numberView.setVisibility(View.GONE);
                    dotContainer.setVisibility(View.VISIBLE);
                    break;
                case NUMBER:
                    dotContainer.setVisibility(View.GONE);
                    numberView.setVisibility(View.VISIBLE);
                    break;
                case NONE:
                default:
                    numberView.setVisibility(View.GONE);
                    dotContainer.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 根据滚动距离更新指示器
     */
    public void onPageScrolled(int scrollX, int pageWidth) {
        // Expects a positive pageWidth. Example: scrollX 1500 and pageWidth 1000 give currentIndex
        // 1 and positionOffset 0.5.
        currentIndex = scrollX / pageWidth;
        float positionOffset = (float) (scrollX % pageWidth) / pageWidth;
        if (indicatorType == IndicatorType.POINT) {
            ImageView currentPointView = (ImageView) pointViews.get(currentIndex);
            float currentViewAlpha = dimmedMode ? 0.55f : 1f;
            int nextPointIndex = currentIndex + 1;
            float nextPointAlpha = dimmedMode ? 0.2f : 0.65f;
            // The current dot fades linearly from the selected alpha to the unselected alpha as
            // the offset goes from 0 to 1; in dimmed mode at offset 0.5 this is 0.55 - 0.35 * 0.5
            // = 0.375.
            float currentAlpha = currentViewAlpha - (currentViewAlpha - nextPointAlpha) * positionOffset;
            currentPointView.setAlpha(currentAlpha);
            // The last page has no following dot, so only the current one fades there.
            if (pointViews.size() > nextPointIndex) {
                ImageView nextPointerView = pointViews.get(nextPointIndex);
                nextPointAlpha = dimmedMode ? 0.55f : 1f;
                float currentViewAlpha2 = dimmedMode ? 0.2f : 0.65f;
                // Mirror of the fade above: the next dot rises from the unselected to the selected
                // alpha, also reaching 0.375 halfway in dimmed mode, so the two dots cross in the
                // middle.
                float nextAlpha = currentViewAlpha2 + (nextPointAlpha - currentViewAlpha2) * positionOffset;
                nextPointerView.setAlpha(nextAlpha);
                LogUtil.info("Indicator", "firstPointerView.getAlpha() " + currentPointView.getAlpha() + " nextPointerView.getAlpha() " + nextPointerView.getAlpha());
            }
        } else if (indicatorType == IndicatorType.NUMBER) {
            // The label is one-based, e.g. currentIndex 1 with 4 pages shows "2/4"; setText is
            // skipped while the text is unchanged, so scroll callbacks within one page do not
            // reset it.
            String text = (currentIndex + 1) + "/" + pageCount;
            if (!text.contentEquals(numberView.getText())) {
                numberView.setText(text);
            }
        }
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        // Requires layout params already set on this view, as initViews does before its call; the
        // cast assumes FrameLayout params.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
            case BOTTOM_CENTER:
                // 底部居中
                frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                // Label gravity only changes while the type is NUMBER; a later switch to NUMBER
                // keeps whatever gravity the label already had.
                if (indicatorType == IndicatorType.NUMBER) {
                    numberView.setGravity(Gravity.CENTER);
                }
                break;
            case BOTTOM_RIGHT:
                frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                if (indicatorType == IndicatorType.NUMBER) {
                    numberView.setGravity(Gravity.END);
                }
                break;
        }
        setLayoutParams(frameLayoutParams);
        requestLayout();
    }

    public void setIndicatorType(IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
        // Applies the new type right away, so calling this before setPageCount, while pages are
        // still zero, leaves both children hidden.
        refreshViews();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        refreshViews();
    }

    /**
     * 位置权重枚举: 底部居中 底部偏右
     */
    public enum IndicatorPosition {
        BOTTOM_CENTER, BOTTOM_RIGHT
    }

    /**
     * 类型权重枚举: 点型分页，数字分页
     */
    public enum IndicatorType {
        POINT, NUMBER, NONE
    }

    /**
     * Applies each animated ARGB value to whichever child matches the current indicatorType; the
     * color field holds the final value that onAnimationEnd applies.
     */
    private class ColorUpdateListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        public int color;

        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
            int animatedColor = (int) animation.getAnimatedValue();
            if (indicatorType == IndicatorType.NUMBER) {
                numberView.setTextColor(animatedColor);
            } else if (indicatorType == IndicatorType.POINT) {
                for (ImageView imageView : pointViews) {
                    imageView.getDrawable().setTint(animatedColor);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (indicatorType == IndicatorType.NUMBER) {
                numberView.setTextColor(color);
            } else if (indicatorType == IndicatorType.POINT) {
                for (ImageView imageView : pointViews) {
                    imageView.getDrawable().setTint(color);
                }
            }
        }
    }

}
