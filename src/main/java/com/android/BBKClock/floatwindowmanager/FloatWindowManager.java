/*
 * Shows a single floating card at the top of display 0 for a ringing alarm or running timers, and
 * lets the user dismiss it by swiping sideways or upward. A show call rebuilds the layout params
 * in initWindow and sizes the window from the card's shadow padding. It then adds the view, and on
 * the first layout it limits touches to the card and plays a two-phase drop-in, rebuilding the
 * params first if the orientation changed in between. onTouch drags the window by writing
 * windowParams.x or y, and on release it either springs the window back or flies it out through
 * removeFloatView. windowParams, floatView, shadowView, swipeDirection, velocity and restingY are
 * shared by all these paths, so initWindow must run before anything reads windowParams.
 */
package com.android.BBKClock.floatwindowmanager;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.view.FloatShadowView;
import com.android.BBKClock.alarmclock.view.activity.AlarmAlertFullScreen;
import com.android.BBKClock.alarmclock.view.floatwindow.AlarmClockFloatView;
import com.android.BBKClock.base.FloatBaseFloatView;
import com.android.BBKClock.r.alarm.AlarmRingingPageTriggerSnoozeBean;
import com.android.BBKClock.timer.view.floatwindow.TimerFloatView;
import com.vivo.framework.hovermode.VivoAppHoverModeManager;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import gartario.FoldDeviceStateManager;

import app.util2.DeviceUtils;
import app.util2.FeatureFlags;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.ReflectUtils;
import app.util2.StatusBarUtils;

import app.analytics.EventTracker;

import insets.TouchableRegionInsets;

/**
 * Each float view this class creates registers the instance as its touch listener, so dragging is
 * handled here rather than in the views.
 */
public final class FloatWindowManager implements View.OnTouchListener {
    /**
     * Lets a SpringAnimation drive the params' x offset directly. Values are truncated to int, so
     * the window moves in whole pixels, and each frame still needs an updateViewLayout call to
     * take effect.
     */
    private static final FloatPropertyCompat<WindowManager.LayoutParams> xProperty = new FloatPropertyCompat<>("x") {
        @Override
        public float getValue(WindowManager.LayoutParams params) {
            return params.x;
        }

        @Override
        public void setValue(WindowManager.LayoutParams params, float value) {
            params.x = (int) value;
        }
    };
    /**
     * Same as xProperty but for the vertical offset, which is measured from the top edge because
     * the gravity is TOP.
     */
    private static final FloatPropertyCompat<WindowManager.LayoutParams> yProperty = new FloatPropertyCompat<>("y") {
        @Override
        public float getValue(WindowManager.LayoutParams params) {
            return params.y;
        }

        @Override
        public void setValue(WindowManager.LayoutParams params, float value) {
            params.y = (int) value;
        }
    };
    /**
     * Upper bound in pixels per second passed to computeCurrentVelocity, read once from the
     * display's ViewConfiguration.
     */
    private final int maxFlingVelocity;
    private WindowManager windowManager;
    /**
     * Replaced by a new object on every initWindow call; the animations and touch handling all
     * mutate whichever instance is current, and changes show only after addView or
     * updateViewLayout.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Obtained once in the constructor and shared by onTouch, willBeRemoved and flyOutAnimation,
     * which read the velocity of the most recent movements.
     */
    private VelocityTracker velocityTracker;
    /**
     * The card currently shown, or null. removeFloatView nulls it before the exit animation, so
     * the next showTimerFloatView builds a fresh view instead of adding a timer to the departing
     * one.
     */
    private FloatBaseFloatView floatView;
    /**
     * True from a successful show call until removeFloatView. While it is false, onTouch ignores
     * events and the fly-in listeners stop writing y.
     */
    private boolean isShowing = false;
    private int screenDensity;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; every drag delta in onTouch is measured from
     * them.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Bottom padding of the shadow view as inflated, captured before updateShadowPadding
     * overwrites it. flyInAnimation uses it to start the card with only that strip below the top
     * edge.
     */
    private int shadowBottomPadding;
    private FloatShadowView shadowView;
    /**
     * Context bound to display 0; resources, settings reads, the WindowManager and the fallback
     * activity launch all go through it.
     */
    private Context displayContext;
    /**
     * Last measured swipe velocity in px/s along the locked axis; -1 is the value restored after a
     * teardown or a finished spring-back.
     */
    private float velocity = -1.0f;
    /**
     * Axis locked for the current drag. It stays NULL until the finger moves more than 10 px, and
     * is reset on ACTION_UP, at the end of a spring-back and on teardown.
     */
    private SwipeDirection swipeDirection = SwipeDirection.NULL;
    /**
     * Alarm passed to showAlarmFloatView, kept only so a swipe dismissal can report it, then
     * cleared by removeFloatView.
     */
    private Alarm pendingAlarm;
    /**
     * Orientation captured by the last initWindow. The first-layout listeners compare it with a
     * fresh reading to catch a rotation that happened between building the params and the first
     * layout.
     */
    private boolean isPortrait = true;
    /**
     * Reference width for the portrait margin fallback: 1080 on fold-capable devices, otherwise
     * the screen width in portrait and the screen height in landscape.
     */
    private int contentWidth;
    /**
     * Vertical offset the card rests at: 0 normally, or half the screen height in hover mode.
     * Swipe-up limits, dismissal thresholds and spring-back targets are all measured from it.
     */
    private int restingY;
    private int screenWidth;
    private int screenHeight;

    public FloatWindowManager(Context context) {
        // Taking display 0 explicitly keeps the window, its resources and its metrics on that
        // display whatever display the caller's context belongs to.
        displayContext = context.createDisplayContext(((DisplayManager) context
                .getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0));
        velocityTracker = VelocityTracker.obtain();
        screenDensity = StatusBarUtils.getStatusBarHeight(displayContext);
        maxFlingVelocity = ViewConfiguration.get(displayContext).getScaledMaximumFlingVelocity();
        windowManager = (WindowManager) displayContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Rebuilds the params after an orientation mismatch and reapplies them to the already-attached
     * view. The fly-in is deferred to a one-shot layout listener so it uses the new measured size.
     * It does nothing without a display context.
     */
    private void reAddFloatView() {
        if (displayContext == null) {
            return;
        }
        initWindow();
        LogUtils.logDebug("FloatWindowManager", "reAddFloatView mTimerFloatView:" + (floatView == null)
                + " mAlarmClockFloatView:" + (floatView == null));
        if (floatView != null) {
            // Recomputes the padding and windowParams.width for the new orientation before
            // updateViewLayout, so the coming layout pass already sees the new width.
            updateShadowPadding(shadowView);
            floatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setTouchableRegion(floatView, shadowView);
                    flyInAnimation(floatView);
                    // The listener removes itself so later layouts, such as those caused by each
                    // animation frame, do not replay the fly-in.
                    floatView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            windowManager.updateViewLayout(floatView, windowParams);
        }
    }

    /**
     * On API 30 and above, removes status bars and navigation bars from the params' fit-insets
     * types through reflection, so those bars do not push down or shrink the card. Any reflection
     * failure is only logged and leaves the defaults in place.
     */
    private void adjustFitInsetsTypes(WindowManager.LayoutParams lp) {
        if (lp == null) {
            return;
        }
        if (FeatureFlags.isApi30OrAbove()) {
            try {
                Object fitInsetsTypes = ReflectUtils.invokeMethod(lp, "getFitInsetsTypes");
                if (fitInsetsTypes != null) {
                    ReflectUtils.invokeMethod(lp, "setFitInsetsTypes", (int) fitInsetsTypes
                            & (~(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars())));
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged("FloatWindowManager", e.toString());
            }
        }

    }

    /**
     * Pads the shadow view so its shadow fits inside the view, and sets windowParams.width to the
     * content width plus both side paddings. The left and right padding each equal radius plus
     * offsetX, the bottom equals radius plus offsetY, and the top is kept. windowParams must
     * already exist, so initWindow has to run first.
     */
    private void updateShadowPadding(FloatShadowView layout) {
        int padding;
        int animRight = 0;
        int animLeft = layout.getShadowRadius() + layout.getShadowOffsetX();
        int animRightDistance = layout.getShadowRadius() + layout.getShadowOffsetX();
        int animBottom = layout.getShadowRadius() + layout.getShadowOffsetY();
        int animTopDistance = layout.getPaddingTop();
        if (isPortrait) {
            LogUtils.logDebug("FloatWindowManager", "Screen Portrait");
            // In portrait the content width comes from a dimension resource; large-screen folds
            // use a separate resource, and other devices fall back to 8/9 of contentWidth when the
            // resource resolves to 0.
            padding = (int) displayContext.getResources().getDimension(2131165655);
            float defaultMargin;
            if (DeviceUtils.isFoldDeviceLargeScreen()) {
                defaultMargin = displayContext.getResources().getDimension(2131165657);
                animRight = (int) (defaultMargin + animLeft + animRightDistance);
            } else {
                // Example: contentWidth 1080 with a resource of 0 gives a margin of 960. With
                // shadow radius 20 and offsetX 4, the width becomes 960 + 24 + 24 = 1008.
                int margin = padding == 0 ? 8 * contentWidth / 9 : padding;
                animRight = margin + animLeft + animRightDistance;
            }
        } else {
            LogUtils.logDebug("FloatWindowManager", "Screen Landscape");
            padding = (int) displayContext.getResources().getDimension(2131165656);
            animRight = (int) (padding + animLeft + animRightDistance);
        }
        // Equal left and right padding keep the content centred in the window, which matters
        // because the gravity is CENTER_HORIZONTAL.
        layout.setPadding(animLeft, animTopDistance, animRightDistance, animBottom);
        windowParams.width = animRight;
    }

    /**
     * Restricts touch input to the rectangle inside the shadow padding, so taps on the transparent
     * shadow border reach the windows beneath. Any previous insets listener is removed before the
     * new one is added, so repeated calls do not stack. It relies on the laid-out size, which is
     * why it is only called from global-layout listeners.
     */
    private void setTouchableRegion(FloatBaseFloatView floatView, FloatShadowView layout) {
        if (floatView == null || layout == null) {
            LogUtils.logErrorTagged("FloatWindowManager", "setTouchableRegion floatView or layout is null:" + floatView + " " + layout);
            return;
        }
        Region touchableRegion = new Region();
        int left = layout.getPaddingStart();
        int right = layout.getWidth() - layout.getPaddingEnd();
        int bottom = layout.getHeight() - layout.getPaddingBottom();
        int top = layout.getPaddingTop();
        LogUtils.logDebug("FloatWindowManager", "set touch region left:" + left + " top:" + top
                + " right:" + right + " bottom:" + bottom + " FloatShadowView width:" + layout.getWidth()
                + " height:" + layout.getHeight());
        // Example: width 1008, padding 24 at the start and end, height 300, top padding 10 and
        // bottom padding 24 give the rectangle (24, 10, 984, 276).
        Rect topRect = new Rect(left, top, right, bottom);
        touchableRegion.op(topRect, Region.Op.UNION);
        TouchableRegionInsets touchableRegionListener = new TouchableRegionInsets();
        touchableRegionListener.setTouchableRegion(touchableRegion);
        ReflectUtils.removeOnComputeInternalInsetsListener(floatView.getViewTreeObserver());
        ReflectUtils.addOnComputeInternalInsetsListener(floatView.getViewTreeObserver(), touchableRegionListener.getListener());
    }

    /**
     * Final step of a dismissal. removeView runs only while the view is still attached, so a
     * second teardown of the same view does not reach the window manager. Swipe state is reset so
     * the next card starts its first drag unlocked.
     */
    private void tearDown(View view) {
        LogUtils.logDebug("FloatWindowManager", "tearDown");
        view.animate().setListener(null);
        if (view.isAttachedToWindow()) {
            windowManager.removeView(view);
        }
        velocity = -1.0f;
        swipeDirection = SwipeDirection.NULL;
    }

    /**
     * Decides on finger-up whether a drag dismisses the card, storing the measured velocity for
     * flyOutAnimation. Sideways, a fling faster than 1200 px/s in either direction wins, otherwise
     * moving past half the content width does. Upward, only a fling below -1200 px/s or rising
     * past half the content height counts.
     */
    private boolean willBeRemoved() {
        boolean distanceMet;
        // Units of 1000 give pixels per second, which is the scale of the 1200 and 18000
        // thresholds used here and in flyOutAnimation.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float v = getSwipeVelocity(velocityTracker);
        velocity = v;
        if (swipeDirection == SwipeDirection.X) {
            if (v > 1200.0f || v < -1200.0f) {
                return true;
            }
            // Example: width 1008 with 24 px of padding on each side gives a threshold of (1008 -
            // 48) / 2 = 480, so x = -500 dismisses and x = 400 springs back.
            distanceMet = Math.abs(windowParams.x) > (windowParams.width - shadowView.getPaddingStart() - shadowView.getPaddingEnd()) / 2;
        } else if (swipeDirection == SwipeDirection.Y) {
            // restingY minus y is how far the card has been pushed up; the Y branch of onTouch
            // never moves it below restingY.
            distanceMet = (restingY - windowParams.y) > (windowParams.height - shadowView.getPaddingBottom() - shadowView.getPaddingTop()) / 2;
            if (velocity < -1200.0f) {
                return true;
            }
        } else {
            LogUtils.logErrorTagged("FloatWindowManager", "willRemoved  swipe direction is null");
            distanceMet = false;
        }
        return distanceMet;

    }

    /**
     * Sets private flag 0x40 through public-field reflection and, while screen casting, also sets
     * a skip-recording flag so the card stays out of the cast. When the extended flags field
     * exists the skip flag goes there; otherwise it goes into privateFlags. Any reflection failure
     * is only logged.
     */
    private void disableWindowAnimations(WindowManager.LayoutParams wmParams) {
        if (wmParams == null) {
            return;
        }
        Field newField = null;
        try {
            // A failed lookup leaves newField null, which selects the branch that puts everything
            // into privateFlags.
            newField = wmParams.getClass().getField("vivoPrivateFlags");
        } catch (Exception e) {
            LogUtils.logErrorTagged("FloatWindowManager", "getField vivoPrivateFlags" + e);
        }
        LogUtils.logDebug("FloatWindowManager", "newField:" + (newField == null));
        if (newField == null) {
            try {
                int privateFlags = wmParams.getClass().getField("privateFlags").getInt(wmParams);
                // private flag 0x40 disables the window move animation
                privateFlags |= 0x40;
                if (isScreenCasting()) {
                    // getPrivateSkipRecordingFlag returns 0 when the constant is missing, so the
                    // OR then changes nothing.
                    privateFlags |= getPrivateSkipRecordingFlag(wmParams);
                }
                wmParams.getClass().getField("privateFlags").set(wmParams, privateFlags);
            } catch (Exception e) {
                LogUtils.logErrorTagged("FloatWindowManager", "disableAnimationsAndSetHideFlag:" + e.toString());
            }
        } else {
            try {
                int privateFlags = (int) wmParams.getClass().getField("privateFlags").get(wmParams);
                privateFlags |= 0x40;
                // privateFlags is written before the casting check, so the 0x40 flag is kept even
                // if reading or writing the extended field throws afterwards.
                wmParams.getClass().getField("privateFlags").set(wmParams, privateFlags);
                if (isScreenCasting()) {
                    newField.setAccessible(true);
                    int vivoPrivateFlags = newField.getInt(wmParams);
                    vivoPrivateFlags |= getVivoSkipRecordingFlag(wmParams);
                    newField.setInt(wmParams, vivoPrivateFlags);
                }
            } catch (Exception e) {
                LogUtils.logDebug("FloatWindowManager", "disableAnimations:" + e.toString());
            }
        }

    }

    /**
     * Animates the dragged axis back to rest, with x going to 0 and y to restingY, using stiffness
     * 300 and damping 0.95, and pushes the params on every frame. The property and target are
     * chosen at construction, so onTouch clearing swipeDirection right after this call does not
     * affect the running spring. With no locked axis nothing is animated.
     */
    private void springBack(View view) {
        SpringForce spring = new SpringForce();
        spring.setStiffness(300.0f);
        spring.setDampingRatio(0.95f);
        final SpringAnimation springAnimation;
        if (swipeDirection == SwipeDirection.X) {
            springAnimation = new SpringAnimation(windowParams, xProperty);
            springAnimation.setStartValue(windowParams.x);
            spring.setFinalPosition(0);
        } else if (swipeDirection == SwipeDirection.Y) {
            springAnimation = new SpringAnimation(windowParams, yProperty);
            springAnimation.setStartValue(windowParams.y);
            spring.setFinalPosition(restingY);
        } else {
            LogUtils.logErrorTagged("FloatWindowManager", "swipe direction is null");
            return;
        }
        springAnimation.setSpring(spring);
        springAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                if (view.isAttachedToWindow()) {
                    windowManager.updateViewLayout(view, windowParams);
                }
            }
        });
        // The end listener resets the velocity and the direction once the card is back at rest.
        DynamicAnimation.OnAnimationEndListener onAnimationEndListener = (animation, canceled, value, velocity) -> this.resetSwipeState(animation, canceled, value, velocity);
        springAnimation.addEndListener(onAnimationEndListener);
        springAnimation.start();
    }

    /**
     * Drops the card in from above in two phases played one after the other. The first runs 250 ms
     * from the hidden start to 3 dp past rest, and the second runs 200 ms back to rest. In hover
     * mode every position shifts down by half the screen height.
     */
    private void flyInAnimation(View view) {
        if (view == null) return;
        boolean isHoverMode = VivoAppHoverModeManager.getInstance() != null &&
                VivoAppHoverModeManager.getInstance().isVisible();
        LogUtils.logDebug("FloatWindowManager", "flyInAnimation:" + view.getClass().getSimpleName());
        final int finalY = LockScreenUtils.dpToPx(3);
        // Example: measured height 300 and shadowBottomPadding 24 give a start of -276, leaving
        // only the bottom shadow strip on screen. With 3 dp equal to 9 px, it overshoots to 9 and
        // settles at 0.
        final int animStartY = -(view.getMeasuredHeight() - shadowBottomPadding) + (isHoverMode ? (screenHeight / 2) : 0);
        final int finalYInHoverMode = isHoverMode ? (screenHeight / 2) : 0;
        ValueAnimator phaseAnimator = ValueAnimator.ofInt(animStartY, finalY + finalYInHoverMode);
        PathInterpolator enterInterpolator = new PathInterpolator(0.37F, 0.75F, 0.46F, 1.0F);
        phaseAnimator.setInterpolator(enterInterpolator);
        phaseAnimator.setDuration(250);
        phaseAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Checking isShowing stops the fly-in from overwriting y once
                        // removeFloatView has started the fly-out, which drives the same params.
                        if (isShowing && view.isAttachedToWindow()) {
                            windowParams.y = (Integer) animation.getAnimatedValue();
                            windowManager.updateViewLayout(view, windowParams);
                        }
                    }
                });

        // restingY is set before the animators run, so a drag that starts during the fly-in
        // already measures from the final position.
        restingY = finalYInHoverMode;
        ValueAnimator settleAnimator = ValueAnimator.ofInt(finalY + finalYInHoverMode, finalYInHoverMode);
        PathInterpolator settleInterpolator = new PathInterpolator(0.30F, 0.0F, 0.5F, 1.0F);
        settleAnimator.setInterpolator(settleInterpolator);
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isShowing || view == null || !view.isAttachedToWindow()) {
                    return;
                }
                windowParams.y = (Integer) animation.getAnimatedValue();
                windowManager.updateViewLayout(view, windowParams);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(phaseAnimator, settleAnimator);
        animatorSet.start();
    }

    /**
     * Springs the card off screen along the locked axis, then hides it, drops its layer and tears
     * it down. The velocity is recomputed from the tracker. A fling above 1200 px/s keeps its
     * speed, clamped to 18000 px/s. A slower drag that already passed halfway uses a softer spring
     * of 200 with damping 0.9.
     */
    private void flyOutAnimation(View view) {
        if (view == null) {
            LogUtils.logErrorTagged("FloatWindowManager", "flyOutAnimation  float view is null");
            return;
        }
        LogUtils.logDebug("FloatWindowManager", "flyOutAnimation: " + view.getClass().getSimpleName());
        SpringForce spring = new SpringForce();
        spring.setStiffness(300.0f);
        spring.setDampingRatio(0.95f);
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        velocity = getSwipeVelocity(velocityTracker);
        final SpringAnimation springAnimation;
        if (swipeDirection == SwipeDirection.X) {
            springAnimation = new SpringAnimation(windowParams, xProperty);
            springAnimation.setStartValue(windowParams.x);
            // Because x is an offset from the horizontal centre, half of screenWidth plus the
            // window width puts the card just past the edge it is moving toward. Example: 1080 and
            // 1008 give 1044, or -1044 when x is not positive.
            float travelDistance = (windowParams.x > 0 ? screenWidth + windowParams.width : -(screenWidth + windowParams.width)) / 2.0f;
            spring.setFinalPosition(travelDistance);
            if (Math.abs(velocity) > 1200.0f) {
                springAnimation.setStartVelocity(Math.signum(velocity) * Math.min(18000f, Math.abs(velocity)));
            } else if (Math.abs(windowParams.x) > (windowParams.width - shadowView.getPaddingStart() - shadowView.getPaddingEnd()) / 2) {
                spring.setStiffness(200f);
                spring.setDampingRatio(0.9f);
            }
        } else if (swipeDirection == SwipeDirection.Y) {
            springAnimation = new SpringAnimation(windowParams, yProperty);
            springAnimation.setStartValue(windowParams.y);
            // Example: restingY 0, height 300 and bottom padding 24 give -276, the same hidden
            // position the fly-in starts from.
            float targetY = restingY - windowParams.height + shadowView.getPaddingBottom();
            spring.setFinalPosition(targetY);
            // Only upward flings pass their velocity on; a downward velocity would push the spring
            // the wrong way.
            if (velocity < -1200.0f) {
                springAnimation.setStartVelocity(Math.signum(velocity) * Math.min(18000f, Math.abs(velocity)));
            } else if ((restingY - windowParams.y) > (windowParams.height - shadowView.getPaddingBottom() - shadowView.getPaddingTop()) / 2) {
                spring.setStiffness(200f);
                spring.setDampingRatio(0.9f);
            }
        } else {
            LogUtils.logErrorTagged("FloatWindowManager", "flyOutAnimation  swipe direction is null");
            return;
        }
        springAnimation.setSpring(spring);
        springAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation dynamicAnimation, float value, float velocity) {
                if (view.isAttachedToWindow()) {
                    windowManager.updateViewLayout(view, windowParams);
                }
            }
        });
        springAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation dynamicAnimation, boolean canceled, float value, float velocity) {
                // The view is hidden before removal so nothing is drawn during the window removal.
                view.setVisibility(View.GONE);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                tearDown(view);
            }
        });
        springAnimation.start();
    }

    /**
     * Reads the skip-recording constant by reflection on the public field and returns 0 on any
     * failure, so callers can OR the result unconditionally.
     */
    private int getPrivateSkipRecordingFlag(WindowManager.LayoutParams lp) {
        int skipMeetingRecordingFlag = 0;
        try {
            Field skipMeetingRecordingField = lp.getClass().getField("PRIVATE_FLAG_SKIP_MEETING_RECORDING");
            skipMeetingRecordingFlag = skipMeetingRecordingField.getInt(lp);
            LogUtils.logDebug("FloatWindowManager", "skipMeetingRecordingFlag is " + skipMeetingRecordingFlag);
        } catch (Exception e) {
            LogUtils.logErrorTagged("FloatWindowManager", "getHideWindowFlag error: " + e);
        }
        return skipMeetingRecordingFlag;
    }

    /**
     * Same lookup for the constant that belongs in the extended flags field, also returning 0 when
     * it is missing.
     */
    private int getVivoSkipRecordingFlag(WindowManager.LayoutParams lp) {
        int skipMeetingRecordingFlag = 0;
        try {
            Field skipMeetingRecordingField = lp.getClass().getField("VIVO_FLAG_SKIP_MEETING_RECORDING");
            skipMeetingRecordingFlag = skipMeetingRecordingField.getInt(lp);
            LogUtils.logDebug("FloatWindowManager", "getNewWindowFlag skipMeetingRecordingFlag is " + skipMeetingRecordingFlag);
        } catch (Exception e) {
            LogUtils.logErrorTagged("FloatWindowManager", "getHideWindowFlag error: " + e);
        }
        return skipMeetingRecordingFlag;
    }

    /**
     * Velocity along the locked axis; both NULL and Y read the vertical velocity.
     */
    private float getSwipeVelocity(VelocityTracker velocityTracker) {
        return (swipeDirection == SwipeDirection.X ? velocityTracker.getXVelocity()
                : velocityTracker.getYVelocity());
    }

    /**
     * Fold-capable devices are always reported as portrait. Otherwise the real display bounds are
     * compared by integer division. Example: 1080x2400 gives 2, so portrait, while 2400x1080 gives
     * 0, so landscape.
     */
    private boolean isPortrait() {
        if (FoldDeviceStateManager.getInstance().isFoldSupported()) {
            return true;
        }
        int width;
        int height;
        if (FeatureFlags.isApi30OrAbove()) {
            Rect rect = windowManager.getMaximumWindowMetrics().getBounds();
            width = rect.width();
            height = rect.height();
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
        }
        LogUtils.logDebug("FloatWindowManager", "width:" + width + " height:" + height);
        return height / width >= 1;
    }

    /**
     * End listener for springBack. The parameters only satisfy the OnAnimationEndListener
     * signature; it resets the shared swipe state so the next drag starts unlocked.
     */
    private void resetSwipeState(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        this.velocity = -1.0f;
        swipeDirection = SwipeDirection.NULL;
    }

    /**
     * Checks settings to decide whether the card must be hidden from a screen cast, with three
     * exclusive cases in order. A connected UPnP cast (status 1) counts when its privacy setting
     * is "1". Otherwise an active PC cast counts when its privacy setting is 1. Otherwise, on
     * devices supporting meeting cast, a screen-sharing switch counts when it is 1. A failed read
     * keeps the default shown beside it.
     */
    private boolean isScreenCasting() {
        int upnpConnectStatus = 0;
        try {
            upnpConnectStatus = Settings.Global.getInt(displayContext.getContentResolver(), "upnp_cast_connect_status", 0);
            LogUtils.logDebug("FloatWindowManager", "upnpConnectStatus is " + upnpConnectStatus);
        } catch (Exception e) {
            LogUtils.logErrorTagged("FloatWindowManager", "get upnpConnectStatue error: " + e);
        }
        if (upnpConnectStatus == 1) {
            String privacyEnable = "1";
            try {
                // getString returns null for an unset key, and "1".equals(null) is false, so an
                // unset privacy setting does not hide the window.
                privacyEnable = Settings.Secure.getString(displayContext.getContentResolver(), "com.vivo.wifidisplay.privacy.enable");
            } catch (Exception e) {
                LogUtils.logErrorTagged("FloatWindowManager", "get privacyEnable error: " + e);
            }
            if ("1".equals(privacyEnable)) {
                return true;
            }
        } else {
            int vivoCastPcState = 0;
            try {
                vivoCastPcState = Settings.Secure.getInt(displayContext.getContentResolver(), "vivo_cast_pc_state", 0);
            } catch (Exception e) {
                LogUtils.logErrorTagged("FloatWindowManager", "get vivo_cast_pc_state error: " + e);
            }
            if (vivoCastPcState == 1) {
                int pcsuitPrivacyEnable = 0;
                try {
                    pcsuitPrivacyEnable = Settings.Secure.getInt(displayContext.getContentResolver(), "com.vivo.pcsuite.privacy.enable", 0);
                } catch (Exception e) {
                    LogUtils.logErrorTagged("FloatWindowManager", "get com.vivo.pcsuite.privacy.enable error: " + e);
                }
                if (1 == pcsuitPrivacyEnable) {
                    return true;
                }
            } else if (LockScreenUtils.isMeetingCastSupported(displayContext)) {
                int screenShareSwitch = 1;
                try {
                    screenShareSwitch = Settings.Global.getInt(displayContext.getContentResolver(), "screen_sharing_heads_up_switch", 1);
                } catch (Exception e) {
                    LogUtils.logErrorTagged("FloatWindowManager", "get screenShareSwitch error: " + e);
                }
                if (1 == screenShareSwitch) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts a dismissal. The isShowing guard makes repeated calls do nothing until a new card is
     * shown. A removal with no gesture defaults to the Y axis, so the card slides upward.
     */
    public void removeFloatView(View view, boolean isUserSwiped) {
        LogUtils.logDebug("FloatWindowManager", "the remove View is " + view);
        if (!isShowing) {
            return;
        }
        // Captured before the default is applied, so programmatic removals report false to
        // onVisibilityChanged.
        boolean isSwipeYDirection = swipeDirection == SwipeDirection.Y;
        if (swipeDirection == SwipeDirection.NULL) {
            swipeDirection = SwipeDirection.Y;
        }
        if (view instanceof FloatBaseFloatView) {
            ((FloatBaseFloatView) view).onVisibilityChanged(isSwipeYDirection);
        }
        if (view instanceof AlarmClockFloatView) {
            if (pendingAlarm != null && isUserSwiped) {
                // The analytics event is sent only for dismissals the user swiped; programmatic
                // removals just clear pendingAlarm.
                EventTracker.reportEvent("001|001|01|100", new AlarmRingingPageTriggerSnoozeBean(pendingAlarm.snoozeTalker, "3", "2", FoldDeviceStateManager.getInstance().getStateCode(), FoldDeviceStateManager.getInstance().getGartaRioCode()));
            }
            pendingAlarm = null;
        }
        // floatView and isShowing are cleared before the animation starts, so show calls during
        // the fly-out create a new card and the fly-in listeners stop.
        floatView = null;
        isShowing = false;
        flyOutAnimation(view);
    }

    /**
     * Queries the hover-mode manager itself, moves the card to half the screen height or to the
     * top, and updates restingY so later drags and spring-backs aim at the new rest. windowParams
     * must already exist.
     */
    public void updateHoverMode(boolean isInHoverMode) {
        if (displayContext == null) {
            return;
        }
        boolean isHoverMode = VivoAppHoverModeManager.getInstance() != null &&
                VivoAppHoverModeManager.getInstance().isVisible();
        int y = 0;
        if (isHoverMode) {
            y = screenHeight / 2;
        }
        windowParams.y = y;
        restingY = y;
        LogUtils.logDebug("FloatWindowManager", "updateHoverMode isHoverMode:" + isHoverMode
                + " mWMParams.y:" + windowParams.y);
        if (floatView != null) {
            windowManager.updateViewLayout(floatView, windowParams);
        }
    }

    /**
     * Rebuilds the params from the current screen size and orientation, restores y for hover mode,
     * then recomputes the padding and width and reapplies them to the existing card. Unlike
     * reAddFloatView, it does not replay the fly-in.
     */
    public void updateWindowParams() {
        if (displayContext == null) {
            return;
        }
        initWindow();
        boolean isHoverMode = VivoAppHoverModeManager.getInstance() != null &&
                VivoAppHoverModeManager.getInstance().isVisible();
        windowParams.y = isHoverMode ? (screenHeight / 2) : 0;
        LogUtils.logDebug("FloatWindowManager", "updateWindowParams isHoverMode:" + isHoverMode
                + " mWMParams.y:" + windowParams.y);
        if (floatView != null) {
            updateShadowPadding(shadowView);
            floatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The card may have been removed between this call and the next layout, in
                    // which case the region update is skipped.
                    if (floatView != null) {
                        setTouchableRegion(floatView, shadowView);
                        floatView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            windowManager.updateViewLayout(floatView, windowParams);
        }
    }

    /**
     * Builds a new alarm card and returns it; a null alarm changes nothing and returns the current
     * floatView. The bottom padding is captured before updateShadowPadding overwrites it. The
     * layout listener is registered before addView so it catches the first layout. If addView
     * throws, the full-screen alert activity opens with the alarm instead.
     */
    public FloatBaseFloatView showAlarmFloatView(final Alarm alarm) {
        initWindow();
        if (alarm != null) {
            pendingAlarm = alarm;
            floatView = new AlarmClockFloatView(displayContext, this, alarm);
            floatView.setOnTouchListener(this);
            isShowing = true;
            shadowView = floatView.findViewById(2131296352);
            shadowBottomPadding = shadowView.getPaddingBottom();
            updateShadowPadding(shadowView);
            try {
                floatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setTouchableRegion(floatView, shadowView);
                        // If the screen rotated between initWindow and this first layout,
                        // reAddFloatView rebuilds the params and plays the fly-in from its own
                        // listener.
                        boolean direction = isPortrait();
                        if (isPortrait == direction) {
                            LogUtils.logDebug("FloatWindowManager", "AlarmClockFloatView direction right!");
                            flyInAnimation(floatView);
                        } else {
                            LogUtils.logDebug("FloatWindowManager", "AlarmClockFloatView direction error!");
                            isPortrait = direction;
                            reAddFloatView();
                        }
                        floatView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                windowManager.addView(floatView, windowParams);
            } catch (Exception e) {
                LogUtils.logErrorTagged("FloatWindowManager", "createAlarmClockFloatView:" + e);
                Intent fullScreenIntent = new Intent(displayContext, AlarmAlertFullScreen.class);
                fullScreenIntent.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
                // NEW_TASK is required because the display context is not an activity.
                fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                displayContext.startActivity(fullScreenIntent);
            }
            // Locale.US with a 24-hour pattern keeps the spoken time in digits such as "07:05"
            // whatever the device locale.
            DateFormat dfTime = new SimpleDateFormat("HH:mm", Locale.US);
            String remindTime = dfTime.format(new Date(System.currentTimeMillis()));
            floatView.announceForAccessibility(displayContext.getResources().getString(2131689525)
                    + "," + remindTime + "," + alarm.label);
        }

        return floatView;
    }

    /**
     * With no card shown, builds a timer card the same way as the alarm path, except that a failed
     * addView is only logged. Otherwise the current card is treated as a timer card: the timer is
     * added to it and the window is relaid out with the existing params.
     */
    public FloatBaseFloatView showTimerFloatView(int timerIndex, String timerLabel) {
        if (floatView == null) {
            initWindow();
            floatView = new TimerFloatView(displayContext, this, timerIndex, timerLabel);
            floatView.setOnTouchListener(this);
            isShowing = true;
            shadowView = floatView.findViewById(2131297244);
            shadowBottomPadding = shadowView.getPaddingBottom();
            updateShadowPadding(shadowView);
            floatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setTouchableRegion(floatView, shadowView);
                    boolean direction = isPortrait();
                    if (isPortrait == direction) {
                        LogUtils.logDebug("FloatWindowManager", "TimerFloatView direction right!");
                        flyInAnimation(floatView);
                    } else {
                        LogUtils.logDebug("FloatWindowManager", "TimerFloatView direction error!");
                        isPortrait = direction;
                        reAddFloatView();
                    }
                    floatView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            try {
                windowManager.addView(floatView, windowParams);
            } catch (Exception e) {
                LogUtils.logErrorTagged("FloatWindowManager", "createTimerFloatView addView:" + e);
            }
        } else {
            ((TimerFloatView) floatView).addTimer(timerIndex, timerLabel);
            if (windowManager != null) {
                windowManager.updateViewLayout(floatView, windowParams);
            }
        }
        return floatView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!isShowing) {
            return false;
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                LogUtils.logDebug("FloatWindowManager", "action down");
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.logDebug("FloatWindowManager", "action move");
                float newRawX = event.getRawX();
                float newRawY = event.getRawY();
                float deltaX = newRawX - downRawX;
                float deltaY = newRawY - downRawY;
                if (swipeDirection == SwipeDirection.NULL) {
                    // The axis locks to whichever delta is larger once it exceeds 10 px and then
                    // stays fixed until finger-up, so a diagonal drag cannot switch axes halfway.
                    if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > 10.0f) {
                        swipeDirection = SwipeDirection.X;
                    } else if (Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > 10.0f) {
                        swipeDirection = SwipeDirection.Y;
                    }
                }
                if (swipeDirection == SwipeDirection.X) {
                    // Sideways drags follow the finger freely in both directions.
                    windowParams.x = (int) deltaX;
                } else if (swipeDirection == SwipeDirection.Y) {
                    // Only upward movement moves the card. It is clamped so that at most height
                    // minus bottom padding lies above restingY. Example: height 300, padding 24,
                    // restingY 0 and deltaY -400 give y = -276.
                    if (deltaY < 0) {
                        windowParams.y = (int) (restingY + deltaY);
                        if (deltaY < -(windowParams.height - shadowView.getPaddingBottom())) {
                            windowParams.y = restingY - (windowParams.height - shadowView.getPaddingBottom());
                        }
                    }
                }
                windowManager.updateViewLayout(view, windowParams);
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.logDebug("FloatWindowManager", "ACTION_UP");
                float upRawY = event.getRawY();
                float upRawX = event.getRawX();
                float deltaYUp = upRawY - downRawY;
                // A tap, meaning under 5 px on both axes, only re-centres x and never dismisses.
                if (Math.abs(upRawX - downRawX) < 5 && Math.abs(deltaYUp) < 5) {
                    windowParams.x = 0;
                    windowManager.updateViewLayout(view, windowParams);
                } else if (!(swipeDirection == SwipeDirection.Y && deltaYUp > 0)) {
                    if (willBeRemoved()) {
                        removeFloatView(view, true);
                    } else {
                        springBack(view);
                    }
                }
                // Cleared after every gesture; a spring started above has already captured its
                // axis.
                swipeDirection = SwipeDirection.NULL;
                break;
            default:
                break;
        }
        return false;
    }

    @SuppressLint({"WrongConstant"})
    public void initWindow() {
        LogUtils.logDebug("FloatWindowManager", "initWindow,add view");
        if (FeatureFlags.isApi30OrAbove()) {
            Rect rect = windowManager.getMaximumWindowMetrics().getBounds();
            screenWidth = rect.width();
            screenHeight = rect.height();
            LogUtils.logDebug("FloatWindowManager", "initWindowParams = rect:" + rect);
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            LogUtils.logDebug("FloatWindowManager", "initWindowParams = displayMetrics:" + displayMetrics);
        }
        isPortrait = isPortrait();
        if (FoldDeviceStateManager.getInstance().isFoldSupported()) {
            contentWidth = 1080;
        } else {
            contentWidth = isPortrait ? screenWidth : screenHeight;
        }

        windowParams = new WindowManager.LayoutParams();
        adjustFitInsetsTypes(windowParams);
        windowParams.type = 2039;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-centre gravity, x is an offset from the horizontal centre and y an offset from
        // the top edge, which the fly-out targets and drag thresholds rely on.
        windowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        windowParams.x = 0;
        // Keeps the window above the top edge between addView and the first fly-in frame.
        windowParams.y = -1000;
        LogUtils.logDebug("FloatWindowManager", "Configuration: Screen is portrait "
                + (displayContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
        windowParams.height = (int) displayContext.getResources().getDimension(2131165654);
        windowParams.setTitle("AlarmClock");
        // Runs last so the flags are ORed into the fully built params.
        disableWindowAnimations(windowParams);
    }

    /**
     * NULL means no axis is locked yet; drags, springs and fly-outs all branch on this value.
     */
    public enum SwipeDirection {
        NULL, X, Y
    }
}
