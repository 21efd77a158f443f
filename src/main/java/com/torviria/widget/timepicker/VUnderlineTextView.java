/*
 * A vertical LinearLayout tab holding one TextView, with an underline painted beneath the text in
 * dispatchDraw. A single progress value from 0 to 1 sets the underline's length and alpha and
 * blends the text color from the unselected toward the selected color. setUnderlineVisibility
 * flips the selected flag and moves progress either at once or through one of two lazily built
 * animators, whose updates recolor the text and redraw. onMeasure sizes the tab around the text
 * plus the underline within fixed dp bounds.
 */
package com.torviria.widget.timepicker;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;

public class VUnderlineTextView extends LinearLayout {
    private Context context;
    /**
     * Text width including its horizontal padding, set in onMeasure and used as the full underline
     * length.
     */
    private int textWidth;
    /**
     * Pixel bounds of 58 to 100dp wide and 26 to 50dp high, set in init and used as clamps in
     * onMeasure.
     */
    private int minWidth, maxWidth, minHeight, maxHeight;
    private int underlineThickness;
    private final Paint paint;
    /**
     * Runs from 0 to 1; it scales the underline while selected, fades it while not, and is the
     * blend ratio for the text color.
     */
    private float progress = 0f;
    /**
     * Constant 1: the length factor used while unselected, so a fading line keeps its full width.
     */
    private float fullProgress = 1f;
    private ValueAnimator showAnimator, hideAnimator;
    /**
     * Milliseconds for both the show and hide animations.
     */
    private int animationDuration = 300;
    private boolean animationEnabled;
    /**
     * Cubic Bezier easing shared by both animators.
     */
    public final Interpolator interpolator = VPathInterpolatorCompat.create(0.36f, 0.30f, 0.10f, 1.00f);
    /**
     * Starts true; set by setUnderlineVisibility and read by drawing and accessibility.
     */
    private boolean selected = true;
    private TextView tabTextView;
    private boolean largeFontMode;
    private int selectedColor, unselectedColor;
    private int currentColor;

    public VUnderlineTextView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context);
    }

    public VUnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context);
    }

    public VUnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context);
    }

    /**
     * Clamps ratio to 0..1, splits each color into four 8-bit fields from the high byte down,
     * moves each field linearly from color1 toward color2, then packs the rounded fields back. At
     * ratio 0.5, fields 0 and 255 give 128, since 127.5 rounds up.
     */
    private int blendColors(float ratio, int color1, int color2) {
        if (ratio < 0f) ratio = 0f;
        if (ratio > 1f) ratio = 1f;
        float r = (color1 >> 24) & 0xff;
        float g = (color1 >> 16) & 0xff;
        float b = (color1 >> 8) & 0xff;
        float a = color1 &0xff;
        float r1 = (color2 >> 24) & 0xff;
        float g1 = (color2 >> 16) & 0xff;
        float b1 = (color2 >> 8) & 0xff;
        float a1 = color2 &0xff;

        float newR = r + (r1 - r) * ratio;
        float newG = g + (g1 - g) * ratio;
        float newB = b + (b1 - b) * ratio;
        float newA = a + (a1 - a) * ratio;
        return (Math.round(newR) << 24) | (Math.round(newG) << 16) | (Math.round(newB) << 8) | Math.round(newA);
    }

    /**
     * Runs on every progress change, so the text color tracks the underline.
     */
    private void updateTextColor() {
        currentColor = blendColors(progress, unselectedColor, selectedColor);
        tabTextView.setTextColor(currentColor);
        invalidate();
    }

    /**
     * Tolerates a null array and animators not yet created; only started or running ones are
     * cancelled.
     */
    private void cancelAnimators(Animator... animators) {
        if (animators == null) {
            return;
        }
        for (Animator animator : animators) {
            if (animator != null && (animator.isStarted() || animator.isRunning())) {
                animator.cancel();
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        // Large-font mode holds on every overseas build and on domestic builds from ROM version
        // 14; it selects the 4dp underline instead of 6dp.
        this.largeFontMode = (VReflectionUtils.isOverSeas() || (!VReflectionUtils.isOverSeas() && TimePickerUtils.getMergedRomVersion(context) >= 14));
        setOrientation(LinearLayout.VERTICAL);
        this.minHeight = TimePickerUtils.dpToPx(context, 26);
        this.minWidth = TimePickerUtils.dpToPx(context, 58);
        this.maxHeight = TimePickerUtils.dpToPx(context, 50);
        this.maxWidth = TimePickerUtils.dpToPx(context, 100);

        tabTextView = new TextView(context, null, R.attr.vTabSelectorStyle, R.style.Vigour_VTabSelector);
        // Both colors come from one color state list: the negated attribute requests the
        // not-selected state, the plain one the selected state, with 0 as the fallback.
        this.currentColor = this.unselectedColor = getResources().getColorStateList(R.color.torviria_timepicker_tabselector_text_color_rom13_5).getColorForState(new int[]{-android.R.attr.state_selected}, 0);
        this.selectedColor = getResources().getColorStateList(R.color.torviria_timepicker_tabselector_text_color_rom13_5).getColorForState(new int[]{android.R.attr.state_selected}, 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tabTextView.setLayoutParams(layoutParams);
        addView(tabTextView);

        // These minimums match the lower clamps onMeasure applies.
        setMinimumWidth(this.minWidth);
        setMinimumHeight(this.minHeight);

        this.underlineThickness = TimePickerUtils.dpToPx(context, this.largeFontMode ? 4 : 6);
        paint.setStrokeWidth(this.underlineThickness);

        // Accessibility reports the tab as selected and not clickable while its underline is
        // shown, and offers a labelled click action otherwise.
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (selected) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        info.setStateDescription(VUnderlineTextView.this.context.getResources().getString(R.string.torviria_timepicker_selected));
                    }
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                } else {
                    info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(context, R.string.torviria_vtimepicker_select)));
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // A click selects the host and any other action clears selection, in both cases
                // before the default handling runs.
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    host.setSelected(true);
                } else {
                    host.setSelected(false);
                }
                return super.performAccessibilityAction(host, action, args);
            }

            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // Dropping selection events means a selection change on this view never emits
                // TYPE_VIEW_SELECTED through the delegate.
                if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                    return;
                }
                super.sendAccessibilityEvent(host, eventType);
            }
        });
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this,"6.0.1.1");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // y lies half a stroke below the text's bottom so the line's top edge meets the text, as
        // long as the stroke width still equals underlineThickness.
        float y = tabTextView.getBottom() + (float) underlineThickness / 2;
        float x = tabTextView.getLeft();
        // While selected the line grows with progress at full alpha; while deselected it stays
        // full width and fades, so halfway through a hide it is full width at alpha 127.
        float lineWidth = textWidth * (selected ? progress : fullProgress);
        paint.setAlpha(selected ? (int) 255 : (int) (255 * progress));
        canvas.drawLine(x, y, x + lineWidth, y, paint);
    }

    public void setAnimationEnabled(boolean animationFlag) {
        this.animationEnabled = animationFlag;
    }

    public TextView getTextView() {
        return this.tabTextView;
    }

    public void setTextSize(int unit, float size) {
        if (tabTextView != null) {
            tabTextView.setTextSize(unit, size);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The inner text view is marked selected while attached and unselected on detach, apart
        // from the underline's own selected flag.
        tabTextView.setSelected(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tabTextView.setSelected(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal pass the text is measured again, at most maxWidth wide with the child's
        // height spec, and that result gives textWidth.
        int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, tabTextView.getLayoutParams().height);
        tabTextView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), childHeightMeasureSpec);
        textWidth = tabTextView.getMeasuredWidth() + tabTextView.getPaddingLeft() + tabTextView.getPaddingRight();
        // Width and height are clamped: text 40dp wide yields 58dp, text 30dp tall plus a 4dp line
        // yields 34dp, and anything over 50dp tall is held at 50dp.
        int measuredWidth = Math.min(Math.max(tabTextView.getMeasuredWidth(), this.minWidth), maxWidth);
        int measuredHeight = Math.min(Math.max(tabTextView.getMeasuredHeight() + underlineThickness, this.minHeight), this.maxHeight);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        if (tabTextView != null) {
            tabTextView.setEllipsize(ellipsize);
        }

    }

    @Override
    public void setGravity(int gravity) {
        if (tabTextView != null) {
            tabTextView.setGravity(gravity);
        }
    }

    public void setTabBackground(Drawable background) {
        setBackground(background);
    }

    public void setText(String text) {
        if (tabTextView != null) {
            tabTextView.setText(text);
        }
    }

    /**
     * Sets a fixed color on the text; the next updateTextColor call replaces it with the blended
     * color.
     */
    public void setTextColor(int colorId) {
        if (tabTextView != null) {
            tabTextView.setTextColor(colorId);
        }
    }

    public void setUnderlineColor(int underlineColor) {
        paint.setColor(underlineColor);
        invalidate();
    }

    public void setUnderlineHeight(int heightDp) {
        // The value goes straight to the paint as a pixel stroke width; underlineThickness, used
        // for placement and measuring, stays as it was.
        paint.setStrokeWidth(heightDp);
        invalidate();
    }

    /**
     * Without animation, pending animators are cancelled and progress jumps to 1 or 0. With
     * animation, the animator for that direction is built once, the opposite one is cancelled, and
     * the new run always starts from its own start value, so hiding at progress 0.4 restarts from
     * 1.
     */
    public void setUnderlineVisibility(int visibility) {
        selected = visibility == View.VISIBLE;
        if (!animationEnabled) {
            cancelAnimators(showAnimator, hideAnimator);
            progress = visibility == View.VISIBLE ? 1f : 0f;
            updateTextColor();
            animationEnabled = false;
            return;
        }
        if (visibility == View.VISIBLE) {
            if (showAnimator == null) {
                showAnimator = new ValueAnimator();
                showAnimator.setInterpolator(interpolator);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Reads the named holder that setValues installs below before each start.
                        VUnderlineTextView.this.progress = (float) animation.getAnimatedValue("progress");
                        updateTextColor();
                    }
                });
            }
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            showAnimator.setValues(PropertyValuesHolder.ofFloat("progress", 0f, 1f));
            showAnimator.setDuration(animationDuration);
            showAnimator.start();
        } else {
            if (hideAnimator == null) {
                hideAnimator = new ValueAnimator();
                hideAnimator.setInterpolator(interpolator);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        VUnderlineTextView.this.progress = (float) animation.getAnimatedValue("progress");
                        updateTextColor();
                    }
                });
            }
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            hideAnimator.setValues(PropertyValuesHolder.ofFloat("progress", 1f, 0f));
            hideAnimator.setDuration(animationDuration);
            hideAnimator.start();
        }
    }

    public void setTextColor(ColorStateList color) {
        // Replaces both colors from the list and recomputes the current color from progress, so
        // the change shows at once in either state.
        this.currentColor = this.unselectedColor = color.getColorForState(new int[]{-android.R.attr.state_selected}, 0);
        this.selectedColor = color.getColorForState(new int[]{android.R.attr.state_selected}, 0);
        updateTextColor();
    }
}
