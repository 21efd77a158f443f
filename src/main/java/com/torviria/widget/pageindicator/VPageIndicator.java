/*
 * Draws a row or column of dots that shows which page of a ViewPager or ViewPager2 is selected,
 * and animates the move from one dot to the next. When attached, it looks up the pager by the id
 * given in XML among its ancestors' children. It registers listeners that forward into one shared
 * PageEventListener and reads the adapter's count and current item. A page change updates
 * selectedPosition and previousPosition and starts one of four animation styles chosen by
 * animationType; the animators write colour, radius or bound fields that onDraw reads on each
 * frame. When the merged ROM version is at least 14, a long press shows a rounded background, and
 * dragging the finger moves the selection and pushes the new item back into the pager. Dot colours
 * come from resources chosen by colorType and are kept in static defaults shared by every
 * instance.
 */
package com.torviria.widget.pageindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

public class VPageIndicator extends View {
    /**
     * Property names of the two holders built by createArgbHolder; the fade animator's update
     * listener reads values back by these same strings when fadeMode is set.
     */
    private static final String FADE_ALPHA = "FADE_ALPHA";
    private static final String FADE_REVERSE_ALPHA = "FADE_REVERSE_ALPHA";
    /**
     * 0 lays the dots out horizontally (onMeasure swaps its computed width and height, and getDotX
     * walks along the row); 1 stacks them vertically. setOrientation accepts only these two
     * values.
     */
    private int orientation = 0;
    /**
     * -1 means no id was given in XML; findViewPager returns null at once for it, so bindViewPager
     * never searches for that kind of pager.
     */
    private int viewPagerId = -1;
    private int viewPager2Id = -1;
    /**
     * Resource ids, with -1 meaning unset. refreshColors applies custom dot colours only when both
     * the selected and unselected ids are set, and applies the long-press background id on its
     * own.
     */
    private int customSelectedColorId = -1;
    private int customUnselectedColorId = -1;
    private int customLongClickBgColorId = -1;
    /**
     * Drawable ids used only when globalThemeEnabled is set; unless both are given, refreshColors
     * falls back to the built-in drawables for the current colorType.
     */
    private int themeSelectedIconId = -1;
    private int themeUnselectedIconId = -1;
    private ViewPager viewPager = null;
    private ViewPager2 viewPager2 = null;
    /**
     * The two dots that an animation runs between: selectedPosition is the new page and
     * previousPosition the one it left. Both are reset to the pager's current item by updateState.
     */
    private int selectedPosition = 0;
    private int previousPosition = 0;
    private int count = 0;
    private int radius;
    private int indicatorSpacing;
    private int strokeWidth = 1;
    /**
     * Fraction of radius used for the non-selected dots when animationType is 2; setScaleFactor
     * clamps it to 0.3..1. For example, radius 10 and factor 0.7 give a drawn radius of (int)7.0 =
     * 7.
     */
    private float scaleFactor = 0.7f;
    /**
     * Start from the static defaults; refreshColors overwrites both whenever the colour set or the
     * custom ids change.
     */
    private int selectedColor = DEFAULT_SELECTED_COLOR;
    private int unselectedColor = DEFAULT_UNSELECTED_COLOR;
    /**
     * Milliseconds. The fade animator takes it only when it is first created, and the sequence
     * animation reads it on each start and uses half of it for each of its two steps.
     */
    private int animationDuration = 350;
    /**
     * 0 redraws with no animation, 1 cross-fades colours, 2 fades colours while scaling radii, and
     * 3 slides a rounded bar from the old dot to the new one; see startAnimation and onDraw.
     */
    private int animationType = 1;
    private Paint paint = new Paint();
    private ValueAnimator fadeAnimator = null;
    /**
     * Colours written frame by frame by the fade and fade-scale animators when not in fadeMode;
     * drawFadeDot and drawRadiusDot paint the new and old selected dots with them.
     */
    private int selectedFadeColor = DEFAULT_SELECTED_COLOR;
    private int unselectedFadeColor = DEFAULT_UNSELECTED_COLOR;
    private ValueAnimator scaleAnimator = null;
    private AnimatorSet animatorSet = null;
    /**
     * Pixel extents, along the layout axis, of the bar drawn for animationType 3; the two position
     * animators move them and drawRoundRectDot reads them.
     */
    private int leftBound = 0;
    private int rightBound = 0;
    /**
     * True when the new dot's coordinate is greater than the old one's; it decides which bound
     * each position animator writes.
     */
    private boolean movingForward = false;
    private RectF bounds = new RectF();
    /**
     * Display width taken once at construction; setFlingDistance uses it as an exclusive upper
     * limit.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Raw screen x of the latest touch event and of the last ACTION_DOWN; followFingerMove turns
     * their difference into a number of dots to move.
     */
    private float rawX = 0;
    private float downRawX = 0;
    private float diffX = 0;
    /**
     * Alpha of the selected colour minus alpha of the unselected one, set by initFadeColors;
     * during a scroll onViewPagerPageScrolled scales it by the scroll offset to blend the two
     * dots.
     */
    private float alphaDelta = 0;
    /**
     * Dot that an in-progress scroll is heading toward, or the latest target of a long-press drag.
     */
    private int nextPosition = selectedPosition;
    /**
     * Colours for the two dots taking part in a scroll, recomputed on each scroll callback; in
     * fadeMode the fade animator writes them instead.
     */
    private int selectedTransitionColor = DEFAULT_SELECTED_COLOR;
    private int unselectedTransitionColor = DEFAULT_UNSELECTED_COLOR;
    /**
     * True while the pager's scroll state is anything other than 0; onDraw then paints the
     * selected and next dots with the transition colours.
     */
    private boolean isScrolling = false;
    /**
     * Only stored and logged by setAllowNoDownMoving; nothing in this class reads it.
     */
    private boolean allowNoDownMoving = false;
    /**
     * Set by setPositionForViewPager: positionChanged picks the end colours in createFadeHolder,
     * and positionUnchanged (the pager reported the already selected page) makes onDraw use
     * drawNextDot for the selected and next dots.
     */
    private boolean positionChanged = false;
    private boolean positionUnchanged = false;
    /**
     * followRtl comes from XML and rtl from VDisplayUtils; dot order is mirrored only when both
     * are true (see isFollowRtl).
     */
    private boolean followRtl = false;
    private boolean rtl = false;
    /**
     * Recomputed by updateHapticEnabled each time a long press fires, so a change to the system
     * haptic setting is picked up on the next press.
     */
    private boolean hapticEnabled = false;
    /**
     * 0 picks the white resource colour set and 1 the black one; setColorType ignores other
     * values.
     */
    private int colorType = 0;
    /**
     * True only when the global theme is applied and the merged ROM version is at least 14; dots
     * are then drawn from bitmaps and startAnimation only redraws.
     */
    private boolean globalThemeEnabled = false;
    /**
     * When true, onDraw and drawableToBitmap pass each canvas to
     * VReflectionUtils.setCanvasNightMode before drawing.
     */
    private boolean nightMode = false;
    /**
     * Background drawn behind the dots during a long press: backgroundColor with an alpha that the
     * fade-in and fade-out animators move.
     */
    private int longClickBgColor;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;
    private int backgroundColor;
    /**
     * Set by LongClickRunnable when the long-press timeout passes and cleared by
     * LongClickExitRunnable 150 ms after the finger lifts or the touch is cancelled.
     */
    private boolean longClickActive;
    /**
     * Selection captured when the long press starts; followFingerMove counts dots from here rather
     * than from the current selection.
     */
    private int dragStartPosition;
    /**
     * Corner radius of the long-press background rectangle.
     */
    private int longClickCorner;
    /**
     * Posted on ACTION_DOWN with the system long-press timeout and removed on ACTION_UP or
     * ACTION_CANCEL, so only a touch held that long reaches it.
     */
    private final VPageIndicator.LongClickRunnable longClickRunnable = new VPageIndicator.LongClickRunnable();
    /**
     * Radii animated for animationType 2: selectedRadius grows on the new dot and lastRadius
     * shrinks on the old one. resetSelectedRadius puts both back to radius.
     */
    private int selectedRadius;
    private int lastRadius;
    /**
     * Set from selectPosition's flag. While set, the fade animator blends between the selected and
     * unselected colours through the argb holders and onDraw uses drawFadeDotLongClick; the
     * animator's end listener clears it.
     */
    private boolean fadeMode;
    private VPageIndicator.LongClickExitRunnable longClickExitRunnable = new VPageIndicator.LongClickExitRunnable();
    /**
     * Created lazily and kept, so unbindViewPager can remove exactly the instances that were
     * registered and a later bind reuses them.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = null;
    private ViewPager.OnAdapterChangeListener adapterChangeListener = null;
    private ViewPager2.OnPageChangeCallback pageChangeCallback = null;
    /**
     * Single sink for both pager kinds: each adapter listener converts its scroll state to a
     * boolean and forwards here, so page handling lives in one place.
     */
    private final PageEventListener pageChangeDelegate = new PageEventListener() {
        public void onPageSelected(int position) {
            VPageIndicator.this.onViewPagerPageSelected(position);
        }

        public void onPageScrolled(int position, float positionOffset) {
            VPageIndicator.this.onViewPagerPageScrolled(position, positionOffset);
        }

        public void onPageScrollStateChanged(boolean isScrolling) {
            VPageIndicator.this.isScrolling = isScrolling;
        }
    };
    /**
     * Decoded from drawables in refreshColors, and only when globalThemeEnabled is set;
     * drawBitmapDot draws nothing until both exist.
     */
    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;
    /**
     * Obtained only on API 23 and above and stays null otherwise; updateHapticEnabled then leaves
     * haptics off, so performVibrate never reaches it.
     */
    private Vibrator vibrator;
    private VPageIndicator.OnPageLongPressListener longPressListener = null;
    /**
     * Static, so setInterpolator changes the fade curve for every instance; each constructor puts
     * currentInterpolator back to this default.
     */
    private static Interpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
    private static Interpolator currentInterpolator = DEFAULT_INTERPOLATOR;
    /**
     * Static and rewritten by refreshColors from resources, so the last instance to refresh sets
     * the defaults seen by all instances.
     */
    private static int DEFAULT_SELECTED_COLOR = -1728053248;
    private static int DEFAULT_UNSELECTED_COLOR = 1275068416;
    /**
     * Static: setFlingDistance changes it for every instance, and in this class only
     * getFlingDistance reads it.
     */
    private static float DEFAULT_FLING_DISTANCE = 50.0F;
    /**
     * Curve for the 150 ms long-press background fade in and out.
     */
    private static Interpolator COLOR_INTERPOLATOR = new PathInterpolator(0.33F, 0.0F, 0.36F, 1.0F);

    /**
     * XML inflation constructor; all styling and the pager ids are read from attrs in
     * initAttributes.
     */
    public VPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    public long getAnimationDuration() {
        return (long)this.animationDuration;
    }

    public int getAnimationType() {
        return this.animationType;
    }

    public int getColorType() {
        return this.colorType;
    }

    public int getCount() {
        return this.count;
    }

    public float getFlingDistance() {
        return DEFAULT_FLING_DISTANCE;
    }

    public int getIndicatorSpacing() {
        return this.indicatorSpacing;
    }

    public int getRadius() {
        return this.radius;
    }

    public float getScaleFactor() {
        return this.scaleFactor;
    }

    public int getSelectedColor() {
        return this.selectedColor;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public int getUnselectedColor() {
        return this.unselectedColor;
    }

    /**
     * The search starts at the direct parent and climbs, so the pager must be a descendant of one
     * of this view's ancestors.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.bindViewPager(this.getParent());
    }

    /**
     * The work is posted so that it runs on the UI thread after the new configuration has been
     * applied. refreshColors reloads the colours, and the view redraws only if a colour or the
     * layout direction actually changed.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.post(new Runnable() {
            public void run() {
                if (VPageIndicator.this.refreshColors()) {
                    VLogUtils.d("onConfigurationChanged : " + Integer.toHexString(DEFAULT_SELECTED_COLOR) + " , " + Integer.toHexString(VPageIndicator.DEFAULT_UNSELECTED_COLOR));
                    VPageIndicator.this.invalidate();
                }

                // Dot order depends on rtl through isFollowRtl, so a direction change needs a
                // redraw but no new layout.
                boolean isRtl = VDisplayUtils.isRtl();
                if (rtl != isRtl) {
                    VLogUtils.d("onConfigurationChanged isRtl : " + rtl + " to " + isRtl);
                    rtl = isRtl;
                    invalidate();
                }

            }
        });
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Picks a drawing routine per dot: bitmaps under the global theme, transition colours during a
     * scroll, the animation style's routine for the two dots of a finished change, and plain dots
     * for everything else.
     */
    protected void onDraw(Canvas canvas) {
        this.setCanvasNightMode(canvas);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth((float)this.strokeWidth);
        // The long-press background is painted only for the fade style, beneath the dots.
        if (this.longClickActive && this.animationType == 1) {
            this.paint.setColor(this.longClickBgColor);
            canvas.drawRoundRect(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight(), (float)this.longClickCorner, (float)this.longClickCorner, this.paint);
        }

        int i;
        if (this.globalThemeEnabled) {
            for(i = 0; i < this.count; ++i) {
                this.drawBitmapDot(canvas, i);
            }
        } else {
            for(i = 0; i < this.count; ++i) {
                // During a scroll only the fade style blends the current and next dots; other
                // styles draw every dot plainly.
                if (this.isScrolling) {
                    if (i != this.selectedPosition && i != this.nextPosition) {
                        this.drawScaledDot(canvas, i);
                    } else if (this.animationType != 1) {
                        this.drawScaledDot(canvas, i);
                    } else {
                        this.drawTransitionDot(canvas, i);
                    }
                } else if ((i == this.selectedPosition || i == this.previousPosition) && !this.positionUnchanged) {
                    switch (this.animationType) {
                        case 0:
                            this.drawScaledDot(canvas, i);
                            break;
                        case 1:
                            if (this.fadeMode) {
                                this.drawFadeDotLongClick(canvas, i);
                            } else {
                                this.drawFadeDot(canvas, i);
                            }
                            break;
                        case 2:
                            this.drawRadiusDot(canvas, i);
                            break;
                        case 3:
                            this.drawRoundRectDot(canvas, i);
                    }
                } else if ((i == this.selectedPosition || i == this.nextPosition) && this.positionUnchanged) {
                    if (this.animationType != 1) {
                        this.drawScaledDot(canvas, i);
                    } else {
                        this.drawNextDot(canvas, i);
                    }
                } else {
                    this.drawScaledDot(canvas, i);
                }
            }
        }

    }

    /**
     * Length along the axis is diameter and stroke for each dot plus spacing between dots. For
     * example, radius 6, stroke 1, spacing 8 and count 3 give 12*3 + 2*1*3 + 8*2 = 58;
     * horizontally that is the width and 12 the height, before padding.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = 0;
        int desiredHeight = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int dotDiameter = 2 * this.radius;
        if (this.count > 0) {
            desiredHeight = dotDiameter * this.count + 2 * this.strokeWidth * this.count + this.indicatorSpacing * (this.count - 1);
            desiredWidth = dotDiameter;
            if (this.orientation == 0) {
                int temp = desiredWidth;
                desiredWidth = desiredHeight;
                desiredHeight = temp;
            }
        }

        // Padding is added after the swap, so it applies to the correct axes in both orientations.
        desiredWidth += this.getPaddingLeft() + this.getPaddingRight();
        desiredHeight += this.getPaddingTop() + this.getPaddingBottom();
        // EXACTLY takes the parent's size, AT_MOST caps the desired size, and UNSPECIFIED keeps
        // it.
        if (widthMode == MeasureSpec.EXACTLY) {
            desiredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            desiredWidth = Math.min(desiredWidth, widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            desiredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            desiredHeight = Math.min(desiredHeight, heightSize);
        }

        this.setMeasuredDimension(Math.max(desiredWidth, 0), Math.max(desiredHeight, 0));
    }

    /**
     * Action codes: 0 is down, 1 up, 3 cancel and 2 move. Down starts the long-press timer, up and
     * cancel end any long press, and move drags the selection while one is active. The event is
     * always passed on to super, so normal click handling still runs.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int motionEventAction = event.getAction();
        this.rawX = event.getRawX();
        switch (motionEventAction) {
            case 0:
                VLogUtils.d("vpageindicator_4.1.0.4", " ACTION_DOWN :  , event : " + event + " , isLongClickable : " + this.isLongClickable());
                // Anchor for drag distance; followFingerMove measures from here.
                this.downRawX = this.rawX;
                if (this.longClickRunnable.isLongClickSupported()) {
                    this.removeCallbacks(this.longClickRunnable);
                    // A copy is kept because the framework reuses the original event object after
                    // dispatch; setPendingEvent recycles the previous copy.
                    this.longClickRunnable.setPendingEvent(MotionEvent.obtain(event));
                    this.postDelayed(this.longClickRunnable, (long)ViewConfiguration.getLongPressTimeout());
                }
                break;
            case 1:
            case 3:
                VLogUtils.d("vpageindicator_4.1.0.4", " ACTION_UP or ACTION_CANCEL :  , event : " + event + " , mCurrentLongClickBgColor : " + Integer.toHexString(this.longClickBgColor));
                if (this.longClickRunnable.isLongClickSupported()) {
                    this.removeCallbacks(this.longClickRunnable);
                    if (this.longClickActive) {
                        if (this.fadeInAnimator != null) {
                            this.fadeInAnimator.cancel();
                        }

                        // The fade-out starts from the current background alpha, so an interrupted
                        // fade-in reverses from where it stopped.
                        this.initFadeOutAnimator();
                        if (this.fadeOutAnimator != null) {
                            this.fadeOutAnimator.cancel();
                            this.fadeOutAnimator.start();
                        }

                        // Clearing longClickActive is delayed by the same 150 ms as the fade-out,
                        // so the background stays drawn until it has faded.
                        this.postDelayed(this.longClickExitRunnable, 150L);
                    }
                }
                break;
            case 2:
                if (this.longClickActive) {
                    this.followFingerMove();
                }
        }

        return super.onTouchEvent(event);
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        super.setOnTouchListener(listener);
    }

    /**
     * Removes the existing listeners of the same kind first, so binding twice never registers them
     * twice. The group must really be a ViewPager2 when isViewPager2 is true, or a ViewPager
     * otherwise, or the cast throws. updateState runs even for a null group, which resets the
     * selection to 0 and keeps count.
     */
    public void bindViewPagerGroup(ViewGroup viewPagerParent,boolean isViewPager2) {
        this.unbindViewPager(isViewPager2);
        if (viewPagerParent != null) {
            if (isViewPager2) {
                this.viewPager2 = (ViewPager2) viewPagerParent;
                this.viewPager2.registerOnPageChangeCallback(this.getPageChangeCallback());
                this.viewPager2Id = this.viewPager2.getId();
            } else {
                this.viewPager = (ViewPager) viewPagerParent;
                this.viewPager.addOnPageChangeListener(this.getPageChangeListener());
                this.viewPager.addOnAdapterChangeListener(this.getAdapterChangeListener());
                this.viewPagerId = this.viewPager.getId();
            }
            // Long press is offered to accessibility only once a pager is bound, since the drag
            // needs a pager or listener to act on.
            this.longClickRunnable.updateAccessibilityLongClick();
        }
        this.updateState(isViewPager2);
    }

    /**
     * Affects only the kind named by the flag; the listener objects are kept for reuse by a later
     * bind.
     */
    public void unbindViewPager(boolean isViewPager2) {
        if (isViewPager2) {
            if (this.viewPager2 != null) {
                if (this.pageChangeCallback != null) {
                    this.viewPager2.unregisterOnPageChangeCallback(this.pageChangeCallback);
                }
                this.viewPager2 = null;
            }
        } else {
            if (this.viewPager != null) {
                if (this.pageChangeListener != null) {
                    this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
                }
                if (this.adapterChangeListener != null) {
                    this.viewPager.removeOnAdapterChangeListener(this.adapterChangeListener);
                }
                this.viewPager = null;
            }
        }
    }

    /**
     * Applies to the sequence animation on its next start; a fade animator that already exists
     * keeps the duration it was created with.
     */
    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }

    /**
     * Values outside 0..3 are ignored, but the view still redraws.
     */
    public void setAnimationType(int type) {
        if (type >= 0 && type <= 3) {
            this.animationType = type;
        }

        this.invalidate();
    }

    /**
     * Reloads colours, resets fade colours and radii, and redraws only when the value is 0 or 1
     * and differs from the current one.
     */
    public void setColorType(int type) {
        if (type == 0 || type == 1) {
            if (this.colorType != type) {
                this.colorType = type;
                this.refreshColors();
                this.resetSelectedRadius();
                this.invalidate();
            }
        }
    }

    /**
     * Values of 0 or less are ignored; a layout pass is requested because the measured length
     * depends on count.
     */
    public void setCount(int count) {
        if (count > 0) {
            this.count = count;
            this.requestLayout();
        }
    }

    /**
     * refreshColors applies the new background id, and resetSelectedRadius copies the reloaded
     * colours into the fade and transition fields.
     */
    public void setCustomLongClickBgColorId(int customLongClickBgColorId) {
        this.customLongClickBgColorId = customLongClickBgColorId;
        this.refreshColors();
        this.resetSelectedRadius();
        this.invalidate();
    }

    /**
     * Accepted only when strictly between 0 and the display width taken at construction; the
     * change is static and reaches every instance.
     */
    public void setFlingDistance(float distance) {
        if (distance > 0.0F && distance < (float)this.screenWidth) {
            DEFAULT_FLING_DISTANCE = distance;
        }

    }

    /**
     * Spacing changes both size and dot positions, so it needs layout and a redraw; 0 or less is
     * ignored.
     */
    public void setIndicatorSpacing(int indicatorSpacing) {
        if (indicatorSpacing > 0) {
            this.indicatorSpacing = indicatorSpacing;
            this.requestLayout();
            this.invalidate();
        }
    }

    /**
     * Static: every instance's fade animator created afterward uses it, and a later constructor
     * restores the default.
     */
    public void setInterpolator(Interpolator interpolator) {
        if (interpolator != null) {
            currentInterpolator = interpolator;
        }
    }

    public void setOnPageLongPressListener(VPageIndicator.OnPageLongPressListener listener) {
        this.longPressListener = listener;
    }

    /**
     * Only 0 (horizontal) and 1 (vertical) are accepted.
     */
    public void setOrientation(int orientation) {
        if (orientation == 0 || orientation == 1) {
            this.orientation = orientation;
            this.requestLayout();
        }
    }

    /**
     * Radius 0 or less is ignored; the fade-scale radii are not reset here, so they pick up the
     * new value on the next resetSelectedRadius.
     */
    public void setRadius(int radius) {
        if (radius > 0) {
            this.radius = radius;
            this.requestLayout();
            this.invalidate();
        }

    }

    /**
     * Clamped to 0.3..1; for example, 1.5 becomes 1 and 0.1 becomes 0.3. No redraw is requested.
     */
    public void setScaleFactor(float scaleFactor) {
        if (scaleFactor > 1.0F) {
            this.scaleFactor = 1.0F;
        } else if (scaleFactor < 0.3F) {
            this.scaleFactor = 0.3F;
        } else {
            this.scaleFactor = scaleFactor;
        }
    }

    @Deprecated
    public void setSelectedColor(int selectedColor) {
        // refreshColors overwrites this value the next time colours are reloaded.
        this.selectedColor = selectedColor;
        this.resetSelectedRadius();
        this.invalidate();
    }

    /**
     * Animates to the clamped position without fadeMode.
     */
    public void setSelection(int position) {
        this.selectPosition(position, false);
    }

    public void setStrokeWidth(int strokeWidth) {
        if (strokeWidth > 0) {
            this.strokeWidth = strokeWidth;
            this.requestLayout();
            this.invalidate();
        }

    }

    @Deprecated
    public void setUnselectedColor(int unselectedColor) {
        // refreshColors overwrites this value the next time colours are reloaded.
        this.unselectedColor = unselectedColor;
        this.resetSelectedRadius();
        this.invalidate();
    }

    /**
     * The index is clamped to 0..count-1 first; for example, with count 5, position 7 becomes 4
     * and -2 becomes 0. Selecting the current dot does nothing, so fadeMode is set only when an
     * animation actually starts.
     */
    public void selectPosition(int selectedPosition, boolean resetLongClickFlag) {
        int position = this.clampPosition(selectedPosition);
        if (position != this.selectedPosition) {
            this.fadeMode = resetLongClickFlag;
            this.previousPosition = this.selectedPosition;
            this.selectedPosition = position;
            this.positionChanged = true;
            this.positionUnchanged = false;
            this.startAnimation();
        }
    }

    /** Whether the dots follow the system colour; looks only. */
    public void H(boolean follow) {
    }

    /**
     * Calls View.setNightMode through reflection with 1 or 0 and stores the negated argument in
     * nightMode; the constructor passes false, so onDraw then applies setCanvasNightMode with 0.
     * Any reflection failure is logged and the rest is skipped.
     */
    public void applyNightMode(boolean nightMode) {
        try {
            this.nightMode = !nightMode;
            Class<?> view = Class.forName("android.view.View");
            Method nightModeMethod = view.getMethod("setNightMode", Integer.TYPE);
            nightModeMethod.invoke(this, nightMode ? 1 : 0);
            this.invalidate();
        } catch (Exception exception) {
            VLogUtils.e("vpageindicator_4.1.0.4", "VPageIndicator supportVivoNightMode Exception: msg = " + exception.getMessage());
        }
    }

    /**
     * Only logs and stores the flag.
     */
    public void setAllowNoDownMoving(boolean allow) {
        VLogUtils.i("vpageindicator_4.1.0.4", " allowNoDownMoving : " + this.allowNoDownMoving + " , to : " + allow);
        this.allowNoDownMoving = allow;
    }

    /**
     * Builds a colour blend between the current selected and unselected colours. The forward
     * holder (FADE_ALPHA) goes from unselected to selected for the new dot; the reversed one
     * (FADE_REVERSE_ALPHA) goes from selected to unselected for the old dot.
     */
    PropertyValuesHolder createArgbHolder(boolean reversed) {
        String key;
        int fromValue;
        int toValue;
        if (reversed) {
            key = FADE_REVERSE_ALPHA;
            fromValue = this.selectedColor;
            toValue = this.unselectedColor;
        } else {
            key = FADE_ALPHA;
            fromValue = this.unselectedColor;
            toValue = this.selectedColor;
        }

        PropertyValuesHolder color = PropertyValuesHolder.ofInt(key, new int[]{fromValue, toValue});
        color.setEvaluator(new ArgbEvaluator());
        return color;
    }

    /**
     * Blends start from the transition colours left by the last scroll, so a fade continues from
     * wherever the swipe stopped. After a real change FADE ends at selectedColor and FADE_REVERSE
     * at unselectedColor; otherwise the ends are swapped, fading back to the pre-scroll look.
     */
    PropertyValuesHolder createFadeHolder(boolean reversed) {
        String key = "FADE";
        int fromValue = 0;
        int toValue = 0;
        if (reversed) {
            key = "FADE_REVERSE";
            if (!this.positionChanged) {
                fromValue = this.unselectedTransitionColor;
                toValue = this.selectedColor;
            } else {
                fromValue = this.unselectedTransitionColor;
                toValue = this.unselectedColor;
            }
        } else if (!this.positionChanged) {
            fromValue = this.selectedTransitionColor;
            toValue = this.unselectedColor;
        } else {
            fromValue = this.selectedTransitionColor;
            toValue = this.selectedColor;
        }

        PropertyValuesHolder fade = PropertyValuesHolder.ofInt(key, new int[]{fromValue, toValue});
        fade.setEvaluator(new ArgbEvaluator());
        return fade;
    }

    /**
     * Loads the default colours for colorType, lets custom ids override them, and, when any colour
     * field differs from the new defaults or a custom background id is set, copies the defaults
     * into all six colour fields. It returns whether that copy happened, which callers use to
     * decide on a redraw.
     */
    public boolean refreshColors() {
        if (this.colorType == 1) {
            DEFAULT_SELECTED_COLOR = this.getResources().getColor(R.color.torviria_indicatorSelectedColor_black_rom13_0);
            DEFAULT_UNSELECTED_COLOR = this.getResources().getColor(R.color.torviria_indicatorUnselectedColor_black_rom13_0);
            if (this.globalThemeEnabled) {
                if (this.themeSelectedIconId != -1 && this.themeUnselectedIconId != -1) {
                    selectedBitmap = this.drawableToBitmap(this.getResources().getDrawable(themeSelectedIconId));
                    unselectedBitmap = this.drawableToBitmap(this.getResources().getDrawable(themeUnselectedIconId));
                } else {
                    selectedBitmap = this.drawableToBitmap(this.getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_selected));
                    unselectedBitmap = this.drawableToBitmap(this.getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_unselected));
                }
            }

            this.backgroundColor = this.getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        } else if (this.colorType == 0) {
            DEFAULT_SELECTED_COLOR = this.getResources().getColor(R.color.torviria_indicatorSelectedColor_white_rom13_0);
            DEFAULT_UNSELECTED_COLOR = this.getResources().getColor(R.color.torviria_indicatorUnselectedColor_white_rom13_0);
            if (this.globalThemeEnabled) {
                if (this.themeSelectedIconId != -1 && this.themeUnselectedIconId != -1) {
                    selectedBitmap = this.drawableToBitmap(this.getResources().getDrawable(themeSelectedIconId));
                    unselectedBitmap = this.drawableToBitmap(this.getResources().getDrawable(themeUnselectedIconId));
                } else {
                    selectedBitmap = this.drawableToBitmap(this.getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_selected));
                    unselectedBitmap = this.drawableToBitmap(this.getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_unselected));
                }
            }

            this.backgroundColor = this.getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        }

        // Custom colours replace the resource defaults only when both ids are set.
        if (this.customSelectedColorId != -1 && this.customUnselectedColorId != -1) {
            DEFAULT_SELECTED_COLOR = this.getResources().getColor(this.customSelectedColorId);
            DEFAULT_UNSELECTED_COLOR = this.getResources().getColor(this.customUnselectedColorId);
        }

        if (this.customLongClickBgColorId != -1) {
            this.backgroundColor = this.getResources().getColor(this.customLongClickBgColorId);
        }

        if (this.selectedColor != DEFAULT_SELECTED_COLOR || this.unselectedColor != DEFAULT_UNSELECTED_COLOR || this.selectedFadeColor != DEFAULT_SELECTED_COLOR || this.unselectedFadeColor != DEFAULT_UNSELECTED_COLOR || this.selectedTransitionColor != DEFAULT_SELECTED_COLOR || this.unselectedTransitionColor != DEFAULT_UNSELECTED_COLOR || this.customLongClickBgColorId != -1) {
            this.selectedColor = DEFAULT_SELECTED_COLOR;
            this.unselectedColor = DEFAULT_UNSELECTED_COLOR;
            this.selectedFadeColor = this.selectedColor;
            this.unselectedFadeColor = this.unselectedColor;
            this.selectedTransitionColor = this.selectedColor;
            this.unselectedTransitionColor = this.unselectedColor;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Integer radius ramps for animationType 2. For example, radius 10 and factor 0.7 give SCALE 7
     * to 10 for the new dot and SCALE_REVERSE 10 to 7 for the old one, truncated to int.
     */
    protected PropertyValuesHolder createScaleHolder(boolean reversed) {
        String key;
        int fromValue;
        int toValue;
        if (reversed) {
            key = "SCALE_REVERSE";
            fromValue = this.radius;
            toValue = (int)((float)fromValue * this.scaleFactor);
        } else {
            key = "SCALE";
            toValue = this.radius;
            fromValue = (int)((float)toValue * this.scaleFactor);
        }

        PropertyValuesHolder scale = PropertyValuesHolder.ofInt(key, new int[]{fromValue, toValue});
        scale.setEvaluator(new IntEvaluator());
        return scale;
    }

    /**
     * Each frame writes the animated coordinate into one bar bound and redraws. Forward, the first
     * animator (isSecond false) moves rightBound and the second moves leftBound; backward, the
     * roles swap.
     */
    ValueAnimator createPositionAnimator(int fromPosition, int toPosition, long duration, final boolean isSecond) {
        ValueAnimator positionAnimator = ValueAnimator.ofInt(new int[]{fromPosition, toPosition});
        positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        positionAnimator.setDuration(duration);
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer)valueAnimator.getAnimatedValue();
                if (VPageIndicator.this.movingForward) {
                    if (isSecond) {
                        leftBound = value;
                    } else {
                        rightBound = value;
                    }
                } else if (isSecond) {
                    rightBound = value;
                } else {
                    leftBound = value;
                }

                invalidate();
            }
        });
        return positionAnimator;
    }

    /**
     * Searches the whole subtree of parent for pid and returns the view only if it is of the
     * requested pager kind, so a same-id view of the other kind is treated as not found.
     */
    private <T extends View> T findViewPager(ViewGroup parent, int pid, boolean isViewPager2) {
        if (-1 == pid) {
            return null;
        } else {
            View child;
            if (parent.getChildCount() > 0) {
                child = parent.findViewById(pid);
                if (child != null) {
                    if (isViewPager2 && child instanceof ViewPager2) {
                        return (T) child;
                    }

                    if (!isViewPager2 && child instanceof ViewPager) {
                        return (T) child;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Returns the centre of dot position along the axis, measured from the padding edge. For
     * example, radius 6, stroke 2 and spacing 8 give 7 for dot 0 and 7 + 15 + 7 = 29 for dot 1.
     * When following RTL, the index is mirrored first, so with count 3 dot 0 takes dot 2's place.
     * A position past the end returns the full length.
     */
    private int getDotOffset(int position) {
        if (this.isFollowRtl()) {
            if (position <= this.count - 1) {
                position = this.count - 1 - position;
            }
        }

        int coordinate = 0;

        for(int i = 0; i < this.count; ++i) {
            coordinate += this.radius + this.strokeWidth / 2;
            if (position == i) {
                return coordinate;
            }

            coordinate += this.indicatorSpacing + this.radius + this.strokeWidth / 2;
        }

        return coordinate;
    }

    /**
     * Coordinate along the layout axis, including padding, used for the bar ends in animationType
     * 3.
     */
    private int getCoordinate(int position) {
        return this.orientation == 0 ? this.getDotX(position) : this.getDotY(position);
    }

    /**
     * Tries the given parent; if an id was set but its pager was not found there, it recurses with
     * the next ancestor. The climb stops at the first parent that is not a ViewGroup or has no
     * children.
     */
    private void bindViewPager(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group.getChildCount() > 0) {
                View vp = this.findViewPager(group, this.viewPagerId,false);
                View vp2 = this.findViewPager(group, this.viewPager2Id,true);
                if (vp != null) {
                    bindViewPagerGroup((ViewGroup) vp,false);
                }
                if (vp2 != null) {
                    bindViewPagerGroup((ViewGroup) vp2,true);
                }

                if (-1 != this.viewPagerId && vp == null || -1 != this.viewPager2Id && vp2 == null) {
                    this.bindViewPager(parent.getParent());
                }
            }
        }
    }

    /**
     * Horizontally x walks along the row; vertically every dot shares the cross-axis centre.
     */
    private int getDotX(int position) {
        int offset = this.orientation == 0 ? this.getDotOffset(position) : this.getVerticalPos();
        return offset + this.getPaddingLeft();
    }

    private int getDotY(int position) {
        int offset = this.orientation == 0 ? this.getVerticalPos() : this.getDotOffset(position);
        return offset + this.getPaddingTop();
    }

    /**
     * Any adapter swap re-reads count and current item from the ViewPager.
     */
    private ViewPager.OnAdapterChangeListener getAdapterChangeListener() {
        if (this.adapterChangeListener == null) {
            this.adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                    VPageIndicator.this.updateState(false);
                }
            };
        }

        return this.adapterChangeListener;
    }

    /**
     * A scroll state of 0 (idle) maps to false; every other state counts as scrolling.
     */
    private ViewPager2.OnPageChangeCallback getPageChangeCallback() {
        if (this.pageChangeCallback == null) {
            this.pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    VPageIndicator.this.pageChangeDelegate.onPageScrollStateChanged(state != 0);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    VPageIndicator.this.pageChangeDelegate.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    VPageIndicator.this.pageChangeDelegate.onPageSelected(position);
                }
            };
        }

        return this.pageChangeCallback;
    }

    private ViewPager.OnPageChangeListener getPageChangeListener() {
        if (this.pageChangeListener == null) {
            this.pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    VPageIndicator.this.pageChangeDelegate.onPageScrollStateChanged(state != 0);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    VPageIndicator.this.pageChangeDelegate.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    VPageIndicator.this.pageChangeDelegate.onPageSelected(position);
                }
            };
        }

        return this.pageChangeListener;
    }

    /**
     * Order matters: refreshColors must follow the colour-type and custom-id reads, and
     * resetSelectedRadius must follow refreshColors so that the fade and transition colours match
     * the loaded colours. Dimension attributes default to the library's resource dimensions, and
     * the padding attributes replace any padding set in XML.
     */
    private void initAttributes(final Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.VPageIndicator);
        this.orientation = styledAttrs.getInt(R.styleable.VPageIndicator_indicatorOrientation, 0);
        this.viewPagerId = styledAttrs.getResourceId(R.styleable.VPageIndicator_indicatorViewPager, -1);
        this.viewPager2Id = styledAttrs.getResourceId(R.styleable.VPageIndicator_indicatorViewPager2, -1);
        this.selectedPosition = styledAttrs.getInt(R.styleable.VPageIndicator_indicatorSelect, 0);
        this.count = styledAttrs.getInt(R.styleable.VPageIndicator_indicatorCount, 0);
        this.radius = (int)styledAttrs.getDimension(R.styleable.VPageIndicator_indicatorRadius, (float)context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_radius_rom13_0));
        this.indicatorSpacing = (int)styledAttrs.getDimension(R.styleable.VPageIndicator_indicatorSpacing, (float)context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_spacing_rom13_0));
        this.followRtl = styledAttrs.getBoolean(R.styleable.VPageIndicator_followRtl, false);
        this.strokeWidth = (int)styledAttrs.getDimension(R.styleable.VPageIndicator_indicatorStrokeWidth, (float)context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_stroke_width_rom13_0));
        this.scaleFactor = styledAttrs.getFloat(R.styleable.VPageIndicator_indicatorScaleFactor, 0.7F);
        int paddingStartEnd = (int)styledAttrs.getDimension(R.styleable.VPageIndicator_indicatorPaddingStartEnd, (float)context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_start_end_rom14_0));
        int paddingTopBottom = (int)styledAttrs.getDimension(R.styleable.VPageIndicator_indicatorPaddingTopBottom, (float)context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_top_bottom_rom14_0));
        this.setPadding(paddingStartEnd, paddingTopBottom, paddingStartEnd, paddingTopBottom);
        this.globalThemeEnabled = VGlobalThemeUtils.isApplyGlobalTheme(context) && VRomVersionUtils.getMergedRomVersion(context) >= 14.0F;
        this.longClickCorner = (int)styledAttrs.getDimension(R.styleable.VPageIndicator_indicatorLongClickCorner, (float)context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_corner_rom14_0));
        // Starts the fade-scale radii at full size so no dot is drawn shrunken before the first
        // animation.
        this.lastRadius = this.selectedRadius = this.radius;
        this.colorType = styledAttrs.getInt(R.styleable.VPageIndicator_indicatorSelectedColorType, 0);
        this.customSelectedColorId = styledAttrs.getResourceId(R.styleable.VPageIndicator_customSelectedColor, -1);
        this.customUnselectedColorId = styledAttrs.getResourceId(R.styleable.VPageIndicator_customUnselectedColor, -1);
        this.customLongClickBgColorId = styledAttrs.getResourceId(R.styleable.VPageIndicator_customLongClickBgColor, -1);
        this.themeSelectedIconId = styledAttrs.getResourceId(R.styleable.VPageIndicator_themeSelectedIcon, -1);
        this.themeUnselectedIconId = styledAttrs.getResourceId(R.styleable.VPageIndicator_themeUnselectedIcon, -1);
        this.refreshColors();
        VReflectionUtils.setNightMode(this,0);
        this.backgroundColor = this.getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        this.animationDuration = styledAttrs.getInt(R.styleable.VPageIndicator_indicatorAnimationDuration, 350);
        this.animationType = styledAttrs.getInt(R.styleable.VPageIndicator_indicatorAnimationType, 1);
        // Static: constructing any instance puts back the default fade curve for all instances.
        currentInterpolator = DEFAULT_INTERPOLATOR;
        styledAttrs.recycle();
        this.resetSelectedRadius();
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        this.applyNightMode(false);
        this.setClickable(true);
        // Accessibility sees a description built from the 1-based selected page and the count, and
        // no click action.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setContentDescription(VResUtils.getString(context, R.string.torviria_page_indicator_accessibility_click, new Object[]{Integer.valueOf(getSelectedPosition() + 1), Integer.valueOf(getCount())}));
                info.setClickable(false);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.vibrator = (Vibrator) this.getContext().getSystemService(Vibrator.class);
        }
        this.rtl = VDisplayUtils.isRtl();
        VLogUtils.d("vpageindicator_4.1.0.4","initAttributeSet, mOrientation = " + this.orientation + ", mViewPagerId = " + this.viewPagerId + ", mViewPagerId2 = " +
                this.viewPager2Id + ", mSelectedPosition = " + this.selectedPosition + ", mCount = " + this.count + ", isFollowRtl = " + this.isFollowRtl() + ", mRadius = " + this.radius + ", mIndicatorSpacing = " + this.indicatorSpacing + ", mStrokeWidth = " +
                this.strokeWidth + ", mScaleFactor = " + this.scaleFactor + ", mSelectedColor = " + Integer.toHexString(this.selectedColor) + ", mUnselectedColor = " + Integer.toHexString(this.unselectedColor) + ", mAnimationDuration = " + this.animationDuration +
                ", mAnimationType = " + this.animationType + ", mScreenWidth = " + this.screenWidth + ", mScreenHeight = " + this.screenHeight + ", mIndicatorLongClickCorner = " + this.longClickCorner + ", indicatorPaddingStartEnd = " + paddingStartEnd +
                ", indicatorPaddingTopBottom = " + paddingTopBottom + ", isApplyGlobalTheme = " + this.globalThemeEnabled + ", defaultSelectedBitmap = " + this.selectedBitmap + ", defaultUnselectedBitmap = " + this.unselectedBitmap + ", mThemeSelectedIcon = " + this.themeSelectedIconId + ", mThemeUnselectedIcon = " + this.themeUnselectedIconId);
    }

    /**
     * Mirroring needs both the XML opt-in and an RTL layout direction.
     */
    private boolean isFollowRtl() {
        return this.rtl && this.followRtl;
    }

    /**
     * Pager selections that arrive before the first measure are ignored by
     * onViewPagerPageSelected.
     */
    private boolean isMeasured() {
        return this.getMeasuredHeight() != 0 || this.getMeasuredWidth() != 0;
    }

    /**
     * Confines an index to 0..count-1.
     */
    private int clampPosition(int position) {
        if (position < 0) {
            position = 0;
        } else if (position > this.count - 1) {
            position = this.count - 1;
        }

        return position;
    }

    /**
     * offset is how far the swipe has progressed away from the selected dot: forward swipes report
     * position equal to selectedPosition and a growing positionOffset, and backward ones report
     * the page before it. For example, selected alpha 200, unselected alpha 80 (alphaDelta 120)
     * and offset 0.5 give alpha 60, so both transition colours get alpha 140 and meet halfway.
     * Both keep selectedColor's RGB.
     */
    private void onViewPagerPageScrolled(int position, float positionOffset) {
        float offset = this.selectedPosition != position ? 1.0F - positionOffset : positionOffset;
        int alpha = (int)(Math.abs(this.alphaDelta) * offset);
        this.nextPosition = this.selectedPosition == position ? position + 1 : position;
        if (this.alphaDelta > 0.0F) {
            this.unselectedTransitionColor = ColorUtils.setAlphaComponent(this.selectedColor, Color.alpha(this.selectedColor) - alpha);
            this.selectedTransitionColor = ColorUtils.setAlphaComponent(this.selectedColor, Color.alpha(this.unselectedColor) + alpha);
        } else {
            this.unselectedTransitionColor = ColorUtils.setAlphaComponent(this.selectedColor, Color.alpha(this.selectedColor) + alpha);
            this.selectedTransitionColor = ColorUtils.setAlphaComponent(this.selectedColor, Color.alpha(this.unselectedColor) - alpha);
        }

        this.invalidate();
    }

    /**
     * Selections that arrive before the view has been measured are dropped.
     */
    private void onViewPagerPageSelected(int position) {
        if (this.isMeasured()) {
            VLogUtils.d("vpageindicator_4.1.0.4","onPageSelect, position = " + position);
            this.setPositionForViewPager(position);
        }

    }

    private void setCanvasNightMode(Canvas canvas) {
        if (this.nightMode) {
            VReflectionUtils.setCanvasNightMode(canvas,0);
        }

    }

    /**
     * Unlike selectPosition, this neither clamps nor sets fadeMode. A repeat of the current page
     * only flags positionUnchanged, so onDraw can reset the dot a scroll had been fading toward.
     */
    private void setPositionForViewPager(int position) {
        if (this.selectedPosition != position) {
            this.previousPosition = this.selectedPosition;
            this.selectedPosition = position;
            this.positionChanged = true;
            this.positionUnchanged = false;
            this.startAnimation();
        } else {
            this.positionUnchanged = true;
            this.positionChanged = false;
        }

    }

    /**
     * Under the global theme, bitmap dots are swapped without animation.
     */
    private void startAnimation() {
        if (this.globalThemeEnabled) {
            this.invalidate();
        } else {
            switch (this.animationType) {
                case 0:
                    this.startNoAnimation();
                    break;
                case 1:
                    this.startFadeAnimation();
                    break;
                case 2:
                    this.startFadeScaleAnimation();
                    break;
                case 3:
                    this.startSequenceAnimation();
            }

        }
    }

    /**
     * Jumps the current style's animator to its final values, so nothing is left half-drawn after
     * the pager or adapter changes.
     */
    private void endAnimation() {
        switch (this.animationType) {
            case 0:
                this.endNoAnimation();
                break;
            case 1:
                this.endFadeAnimation();
                break;
            case 2:
                this.endFadeScaleAnimation();
                break;
            case 3:
                this.endSequenceAnimation();
        }

    }

    /**
     * The holders are rebuilt from the current colours first; a running fade is ended so that
     * start() begins again from its first frame.
     */
    private void startFadeAnimation() {
        this.initFadeAnimator();
        if (this.fadeAnimator != null) {
            if (this.fadeAnimator.isRunning()) {
                this.fadeAnimator.end();
            }

            this.fadeAnimator.start();
        }

    }

    private void endFadeAnimation() {
        if (this.fadeAnimator != null) {
            this.fadeAnimator.end();
        }

    }

    private void startNoAnimation() {
        this.invalidate();
    }

    private void endNoAnimation() {
    }

    /**
     * prepareFadeScaleAnimator refreshes the holders; start() restarts the animator from the
     * beginning even if it was running.
     */
    private void startFadeScaleAnimation() {
        this.prepareFadeScaleAnimator();
        if (this.scaleAnimator != null) {
            this.scaleAnimator.start();
        }

    }

    private void endFadeScaleAnimation() {
        if (this.scaleAnimator != null) {
            this.scaleAnimator.end();
        }

    }

    /**
     * A fresh AnimatorSet is built for each change, so only the newest one is held in animatorSet.
     */
    private void startSequenceAnimation() {
        this.prepareSequenceAnimator();
        if (this.animatorSet != null) {
            this.animatorSet.start();
        }

    }

    private void endSequenceAnimation() {
        if (this.animatorSet != null) {
            this.animatorSet.end();
        }

    }

    /**
     * Also resets the fade and transition colours to the plain colours, so the next fade or scroll
     * starts from them.
     */
    private void resetSelectedRadius() {
        this.initFadeColors();
        this.lastRadius = this.selectedRadius = this.radius;
    }

    /**
     * Compares the event's view-local coordinates with the part of the view that is visible on
     * screen; the window location is only logged.
     */
    private boolean isTouchInView(MotionEvent motionEvent) {
        int[] location = new int[2];
        this.getLocationInWindow(location);
        Rect mRect = new Rect();
        this.getLocalVisibleRect(mRect);
        VLogUtils.i("vpageindicator_4.1.0.4","touchInView location:" + Arrays.toString(location) + " rect:" + mRect + "  contain:" + mRect.contains((int)motionEvent.getX(), (int)motionEvent.getY()) + " clickX:" + (int)motionEvent.getX() + " clickY:" + (int)motionEvent.getY());
        return mRect.contains((int)motionEvent.getX(), (int)motionEvent.getY());
    }

    /**
     * alphaDelta example: selected alpha 200 and unselected alpha 80 give 120; a negative value
     * means the unselected colour is the more opaque one.
     */
    private void initFadeColors() {
        this.selectedTransitionColor = this.selectedFadeColor = this.selectedColor;
        this.unselectedTransitionColor = this.unselectedFadeColor = this.unselectedColor;
        this.alphaDelta = (float)(Color.alpha(this.selectedFadeColor) - Color.alpha(this.unselectedFadeColor));
    }

    /**
     * Takes count and current item from whichever pager is bound and has an adapter, and otherwise
     * falls back to position 0 and leaves count unchanged. Both positions are set to the same
     * value so no dot animates, the running style is ended, and a layout is requested because
     * count may have changed.
     */
    private void updateState(boolean isViewPager2) {
        int position = 0;
        if (isViewPager2) {
            if (this.viewPager2 != null && this.viewPager2.getAdapter() != null) {
                position = this.viewPager2.getCurrentItem();
                this.count = this.viewPager2.getAdapter().getItemCount();
            }
        } else {
            if (this.viewPager != null && this.viewPager.getAdapter() != null) {
                position = this.viewPager.getCurrentItem();
                this.count = this.viewPager.getAdapter().getCount();
            }
        }

        this.selectedPosition = this.previousPosition = position;
        this.endAnimation();
        VLogUtils.d("vpageindicator_4.1.0.4","updateState, selectedPos = " + position + ", mCount = " + this.count);
        this.requestLayout();
    }

    /**
     * Created once; the alpha range is refreshed on each call, from 0 up to backgroundColor's
     * alpha, so a changed background colour is used.
     */
    private void initFadeInAnimator() {
        if (this.fadeInAnimator == null) {
            this.fadeInAnimator = new ValueAnimator();
            this.fadeInAnimator.setDuration(150L);
            this.fadeInAnimator.setInterpolator(COLOR_INTERPOLATOR);
            this.fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    VPageIndicator.this.longClickBgColor = ColorUtils.setAlphaComponent(VPageIndicator.this.backgroundColor, (Integer)animation.getAnimatedValue());
                    VPageIndicator.this.invalidate();
                }
            });
        }

        this.fadeInAnimator.setIntValues(new int[]{0, Color.alpha(this.backgroundColor)});
    }

    /**
     * Fades from the background's current alpha to 0, so it continues smoothly from wherever a
     * fade-in stopped.
     */
    private void initFadeOutAnimator() {
        if (this.fadeOutAnimator == null) {
            this.fadeOutAnimator = new ValueAnimator();
            this.fadeOutAnimator.setDuration(150L);
            this.fadeOutAnimator.setInterpolator(COLOR_INTERPOLATOR);
            this.fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    VPageIndicator.this.longClickBgColor = ColorUtils.setAlphaComponent(VPageIndicator.this.backgroundColor, (Integer)animation.getAnimatedValue());
                    VPageIndicator.this.invalidate();
                }
            });
        }

        this.fadeOutAnimator.setIntValues(new int[]{Color.alpha(this.longClickBgColor), 0});
    }

    /**
     * The finger must move more than one radius before anything happens; after that, each full dot
     * pitch (spacing plus diameter) moves one dot. For example, spacing 8 and radius 6 give a
     * pitch of 20, so a drag of 45 px moves 2 dots from dragStartPosition, clamped to 0..count-1.
     * Leftward drags move backward unless following RTL, where the direction flips.
     */
    private void followFingerMove() {
        this.diffX = this.rawX - this.downRawX;
        int dotLength = this.indicatorSpacing + this.radius * 2;
        if (Math.abs(this.diffX) > (float)this.radius) {
            int count = (int)Math.abs(this.diffX) / dotLength;
            if (count >= 0) {
                int newPosition;
                if (this.diffX > 0.0F && !this.isFollowRtl() || this.diffX < 0.0F && this.isFollowRtl()) {
                    newPosition = Math.min(this.dragStartPosition + count, this.count - 1);
                } else {
                    newPosition = Math.max(0, this.dragStartPosition - count);
                }

                // The pager is moved without smooth scrolling; its page-selected callback then
                // updates selectedPosition through the usual path, and the long-press listener is
                // told about each new target.
                if (newPosition != this.selectedPosition) {
                    VLogUtils.d("vpageindicator_4.1.0.4","doFollowFingerMove mDiffX:" + this.diffX + "  mIndicatorSpacing:" + this.indicatorSpacing + "  count:" + count + " mSelectedPosition:" + this.selectedPosition + " mCount:" + this.count + " newPosition:" + newPosition);
                    this.performVibrate();
                    this.nextPosition = newPosition;
                    if (this.viewPager != null) {
                        this.viewPager.setCurrentItem(newPosition, false);
                    }

                    if (this.viewPager2 != null) {
                        this.viewPager2.setCurrentItem(newPosition, false);
                    }

                    if (this.longPressListener != null) {
                        this.longPressListener.onPageSelected(newPosition);
                    }

                    this.invalidate();
                }
            }
        }

    }

    /**
     * The animator and its listeners are created once, but its holders are rebuilt on every call
     * from the current colours, picking argb holders in fadeMode and fade holders otherwise. The
     * update listener reads by property name, and its catch drops any frame whose values cannot be
     * read under those names.
     */
    private void initFadeAnimator() {
        if (this.fadeAnimator == null) {
            this.fadeAnimator = new ValueAnimator();
            this.fadeAnimator.setDuration((long)this.animationDuration);
            this.fadeAnimator.setInterpolator(currentInterpolator);
            this.fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        if (VPageIndicator.this.fadeMode) {
                            VPageIndicator.this.selectedTransitionColor = (Integer)animation.getAnimatedValue("FADE_ALPHA");
                            VPageIndicator.this.unselectedTransitionColor = (Integer)animation.getAnimatedValue("FADE_REVERSE_ALPHA");
                        } else {
                            VPageIndicator.this.selectedFadeColor = (Integer)animation.getAnimatedValue("FADE");
                            VPageIndicator.this.unselectedFadeColor = (Integer)animation.getAnimatedValue("FADE_REVERSE");
                        }

                        VPageIndicator.this.invalidate();
                    } catch (Throwable ignored) {
                    }

                }
            });
            // fadeMode lasts for one fade only, so the next page change uses the normal fade
            // holders.
            this.fadeAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    if (VPageIndicator.this.fadeMode) {
                        VPageIndicator.this.fadeMode = false;
                    }

                }
            });
        }

        PropertyValuesHolder fade;
        PropertyValuesHolder fadeReverse;
        if (this.fadeMode) {
            fade = this.createArgbHolder(false);
            fadeReverse = this.createArgbHolder(true);
            this.fadeAnimator.setValues(new PropertyValuesHolder[]{fade, fadeReverse});
        } else {
            fade = this.createFadeHolder(false);
            fadeReverse = this.createFadeHolder(true);
            this.fadeAnimator.setValues(new PropertyValuesHolder[]{fade, fadeReverse});
        }

    }

    /**
     * Runs for a fixed 350 ms rather than animationDuration. Each frame writes both fade colours
     * and both radii for drawRadiusDot.
     */
    private void prepareFadeScaleAnimator() {
        if (this.scaleAnimator == null) {
            this.scaleAnimator = new ValueAnimator();
            this.scaleAnimator.setDuration(350L);
            this.scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            this.scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    VPageIndicator.this.selectedFadeColor = (Integer)animation.getAnimatedValue("FADE");
                    VPageIndicator.this.unselectedFadeColor = (Integer)animation.getAnimatedValue("FADE_REVERSE");
                    VPageIndicator.this.selectedRadius = (Integer)animation.getAnimatedValue("SCALE");
                    VPageIndicator.this.lastRadius = (Integer)animation.getAnimatedValue("SCALE_REVERSE");
                    VPageIndicator.this.invalidate();
                }
            });
        }

        PropertyValuesHolder fade = this.createFadeHolder(false);
        PropertyValuesHolder fadeReverse = this.createFadeHolder(true);
        PropertyValuesHolder scale = this.createScaleHolder(false);
        PropertyValuesHolder scaleReverse = this.createScaleHolder(true);
        this.scaleAnimator.setValues(new PropertyValuesHolder[]{fade, fadeReverse, scale, scaleReverse});
    }

    /**
     * Bar animation for animationType 3. The bar starts as the old dot's diameter; the leading
     * edge slides to the new dot in the first half of the duration, then the trailing edge follows
     * in the second half. For example, radius 6, old centre 20 and new centre 60 give bounds
     * 14..26; the right bound then moves 26 to 66 and the left bound 14 to 54, each over 350 >> 1
     * = 175 ms.
     */
    private void prepareSequenceAnimator() {
        int radiusCopy = this.radius;
        int duration = this.animationDuration >> 1;
        int start = this.getCoordinate(this.previousPosition);
        int end = this.getCoordinate(this.selectedPosition);
        this.movingForward = end > start;
        this.leftBound = start - radiusCopy;
        this.rightBound = start + radiusCopy;
        int rightBoundFrom = 0;
        int rightBoundTo = 0;
        int leftBoundFrom = 0;
        int leftBoundTo = 0;
        if (this.movingForward) {
            rightBoundFrom = this.rightBound;
            rightBoundTo = end + radiusCopy;
            leftBoundFrom = this.leftBound;
            leftBoundTo = end - radiusCopy;
        } else {
            // moving backward, the first animator drives the left bound and the second the right bound
            rightBoundFrom = this.leftBound;
            rightBoundTo = end - radiusCopy;
            leftBoundFrom = this.rightBound;
            leftBoundTo = end + radiusCopy;
        }

        ValueAnimator rightBoundAnimator = this.createPositionAnimator(rightBoundFrom, rightBoundTo, (long)duration, false);
        ValueAnimator leftBoundAnimator = this.createPositionAnimator(leftBoundFrom, leftBoundTo, (long)duration, true);
        this.animatorSet = new AnimatorSet();
        this.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        if (this.animatorSet != null && rightBoundAnimator != null && leftBoundAnimator != null) {
            this.animatorSet.playSequentially(new Animator[]{rightBoundAnimator, leftBoundAnimator});
        }

    }

    /**
     * Calls the vibrator's declared vibratorPro method by reflection when it exists. hapticEnabled
     * is true only when vibrator is non-null, so getClass is safe here, and any reflection failure
     * is printed and ignored.
     */
    private void performVibrate() {
        if (this.hapticEnabled) {
            Class<? extends Vibrator> clazz = this.vibrator.getClass();

            try {
                Method method = clazz.getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
                if (method != null) {
                    method.invoke(this.vibrator, 108, -1, -1);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    /**
     * Haptics require a system property equal to "1" and a non-zero haptic_feedback_enabled system
     * setting (1 when the setting is missing), as well as a vibrator.
     */
    private void updateHapticEnabled() {
        boolean propState = "1".equals(VSystemPropertiesUtils.get("persist.vivo.support.lra", "0"));
        if (this.vibrator != null && propState) {
            int hapticSettingEnabled = Settings.System.getInt(this.getContext().getContentResolver(), "haptic_feedback_enabled", 1);
            if (hapticSettingEnabled != 0) {
                this.hapticEnabled = true;
            } else {
                this.hapticEnabled = false;
            }
        } else {
            this.hapticEnabled = false;
        }
    }

    /**
     * The cross-axis centre sits one radius in from the padding edge, matching the 2 * radius
     * thickness used in onMeasure.
     */
    private int getVerticalPos() {
        return this.radius;
    }

    /**
     * Called only for the new and old selected dots: the new dot takes the fading-in colour and
     * the old one the fading-out colour.
     */
    private void drawFadeDot(Canvas canvas, int position) {
        int color = this.selectedColor;
        if (position == this.selectedPosition) {
            color = this.selectedFadeColor;
        } else if (position == this.previousPosition) {
            color = this.unselectedFadeColor;
        }

        this.drawDot(canvas, position, color);
    }

    /**
     * While a long press is active, both dots keep the plain selected colour; otherwise they show
     * the argb blend written in fadeMode.
     */
    private void drawFadeDotLongClick(Canvas canvas, int position) {
        int color = this.selectedColor;
        if (!this.longClickActive) {
            if (position == this.selectedPosition) {
                color = this.selectedTransitionColor;
            } else if (position == this.previousPosition) {
                color = this.unselectedTransitionColor;
            }
        }

        this.drawDot(canvas, position, color);
    }

    /**
     * Full-radius circle at the dot's centre; it is shared by the fade-style routines.
     */
    private void drawDot(Canvas canvas, int position, int color) {
        this.paint.setColor(color);
        canvas.drawCircle((float)this.getDotX(position), (float)this.getDotY(position), (float)this.radius, this.paint);
    }

    /**
     * The current dot fades out through unselectedTransitionColor and the dot being scrolled
     * toward fades in through selectedTransitionColor; during a long press both keep the selected
     * colour.
     */
    private void drawTransitionDot(Canvas canvas, int position) {
        int color = this.selectedColor;
        if (!this.longClickActive) {
            if (position == this.selectedPosition) {
                color = this.unselectedTransitionColor;
            } else if (position == this.nextPosition) {
                color = this.selectedTransitionColor;
            }
        }

        this.drawDot(canvas, position, color);
    }

    /**
     * Puts the dot a scroll had been approaching back to the unselected colour when the pager
     * settles on the same page; the selected dot keeps selectedColor.
     */
    private void drawNextDot(Canvas canvas, int position) {
        int color = this.selectedColor;
        if (position != this.selectedPosition && position == this.nextPosition) {
            color = this.unselectedColor;
        }

        this.drawDot(canvas, position, color);
    }

    /**
     * Plain dot in the selected or unselected colour. For animationType 2, every dot other than
     * the new and old selected ones is shrunk by scaleFactor.
     */
    private void drawScaledDot(Canvas canvas, int position) {
        int radiusCopy = this.radius;
        if (this.animationType == 2 && position != this.selectedPosition && position != this.previousPosition) {
            radiusCopy = (int)((float)radiusCopy * this.scaleFactor);
        }

        this.paint.setColor(position == this.selectedPosition ? this.selectedColor : this.unselectedColor);
        canvas.drawCircle((float)this.getDotX(position), (float)this.getDotY(position), (float)radiusCopy, this.paint);
    }

    /**
     * The new selected dot uses the growing radius and fading-in colour, and the old one the
     * shrinking radius and fading-out colour.
     */
    private void drawRadiusDot(Canvas canvas, int position) {
        int radiusCopy = this.radius;
        int color = this.selectedColor;
        if (position == this.selectedPosition) {
            radiusCopy = this.selectedRadius;
            color = this.selectedFadeColor;
        } else if (position == this.previousPosition) {
            radiusCopy = this.lastRadius;
            color = this.unselectedFadeColor;
        }

        this.paint.setColor(color);
        canvas.drawCircle((float)this.getDotX(position), (float)this.getDotY(position), (float)radiusCopy, this.paint);
    }

    /**
     * Paints this dot as an unselected circle, then draws the shared bar between leftBound and
     * rightBound on top. A corner radius equal to radius gives the bar rounded ends, and it spans
     * the dot's thickness on the cross axis.
     */
    private void drawRoundRectDot(Canvas canvas, int position) {
        int xx = this.getDotX(position);
        int yy = this.getDotY(position);
        if (this.orientation == 0) {
            this.bounds.left = (float)this.leftBound;
            this.bounds.right = (float)this.rightBound;
            this.bounds.top = (float)(yy - this.radius);
            this.bounds.bottom = (float)(yy + this.radius);
        } else {
            this.bounds.left = (float)(xx - this.radius);
            this.bounds.right = (float)(xx + this.radius);
            this.bounds.top = (float)this.leftBound;
            this.bounds.bottom = (float)this.rightBound;
        }

        this.paint.setColor(this.unselectedColor);
        canvas.drawCircle((float)xx, (float)yy, (float)this.radius, this.paint);
        this.paint.setColor(this.selectedColor);
        canvas.drawRoundRect(this.bounds, (float)this.radius, (float)this.radius, this.paint);
    }

    /**
     * Each bitmap is scaled into the dot's 2 * radius square; nothing is drawn unless both bitmaps
     * exist.
     */
    private void drawBitmapDot(Canvas canvas, int position) {
        if (selectedBitmap != null && unselectedBitmap != null) {
            int xx = this.getDotX(position);
            int yy = this.getDotY(position);
            Rect rect = new Rect(xx - this.radius, yy - this.radius, xx + this.radius, yy + this.radius);
            if (position == this.selectedPosition) {
                canvas.drawBitmap(this.selectedBitmap, null, rect, null);
            } else {
                canvas.drawBitmap(this.unselectedBitmap, null, rect, null);
            }
        }

    }

    /**
     * Renders the drawable at its intrinsic size. The drawable must report a positive intrinsic
     * width and height, because createBitmap rejects sizes of 0 or less. A getOpacity() other than
     * -1 gets an ARGB_8888 bitmap and -1 gets RGB_565.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            this.setCanvasNightMode(canvas);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Posted 150 ms after the finger lifts; it ends the long press and redraws once the background
     * has faded.
     */
    private class LongClickExitRunnable implements Runnable {
        private LongClickExitRunnable() {
        }

        public void run() {
            VLogUtils.i("vpageindicator_4.1.0.4","CheckLongClickExit : " + VPageIndicator.this.longClickActive);
            if (VPageIndicator.this.longClickActive) {
                VPageIndicator.this.longClickActive = false;
                VPageIndicator.this.invalidate();
            }

        }
    }

    /**
     * Decides on the delayed long press whether to enter long-press mode: it shows the background,
     * records the drag start and gives haptic feedback.
     */
    private class LongClickRunnable implements Runnable {
        private boolean longClickSupported;
        MotionEvent pendingEvent;

        private LongClickRunnable() {
            // Support is decided once, from the merged ROM version at construction.
            this.longClickSupported = VRomVersionUtils.getMergedRomVersion(VPageIndicator.this.getContext()) >= 14.0F;
        }

        /**
         * Marks the view long-clickable and labels the accessibility long-click action when
         * supported; a null label removes the action.
         */
        private void updateAccessibilityLongClick() {
            VPageIndicator.this.setLongClickable(this.isLongClickSupported());
            String longClickText = this.isLongClickSupported() ? VResUtils.getString(VPageIndicator.this.getContext(), R.string.torviria_page_indicator_accessibility_long_click) : null;
            ViewCompat.replaceAccessibilityAction(VPageIndicator.this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK, longClickText, null);
        }

        private boolean isLongClickSupported() {
            return this.longClickSupported;
        }

        /**
         * Keeps one copied event at a time, recycling the previous copy.
         */
        public void setPendingEvent(MotionEvent pendingEvent) {
            if (this.pendingEvent != null) {
                this.pendingEvent.recycle();
            }

            this.pendingEvent = pendingEvent;
        }

        /**
         * Acts only if the original down point is still inside the visible area. The fade-out and
         * any pending exit are cancelled first, so a quick second long press is not cleared by the
         * previous exit.
         */
        public void run() {
            if (VPageIndicator.this.isTouchInView(this.pendingEvent)) {
                if (VPageIndicator.this.fadeOutAnimator != null) {
                    VPageIndicator.this.fadeOutAnimator.cancel();
                }

                VPageIndicator.this.removeCallbacks(VPageIndicator.this.longClickExitRunnable);
                VPageIndicator.this.longClickActive = true;
                VPageIndicator.this.dragStartPosition = VPageIndicator.this.selectedPosition;
                VPageIndicator.this.initFadeInAnimator();
                if (VPageIndicator.this.fadeInAnimator != null) {
                    if (VPageIndicator.this.fadeInAnimator.isRunning()) {
                        VPageIndicator.this.fadeInAnimator.cancel();
                    }

                    VPageIndicator.this.fadeInAnimator.start();
                }

                VPageIndicator.this.updateHapticEnabled();
                VPageIndicator.this.performVibrate();
            }

        }
    }

    /**
     * Pager-neutral events that both the ViewPager and ViewPager2 listeners forward to; scroll
     * state arrives as a boolean, true when not idle.
     */
    public interface PageEventListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset);

        void onPageScrollStateChanged(boolean isScrolling);
    }

    /**
     * Called by followFingerMove with each new target position during a long-press drag.
     */
    public interface OnPageLongPressListener {
        void onPageSelected(int position);
    }
}
