/*
 * Shows the alarm, weather and timer pop-ups as overlay windows at the top of the screen and lets
 * the user swipe them away. One shared instance holds a single set of window layout params that
 * every added view uses, so moving one view rewrites x or y for all of them. Each show method
 * rebuilds those params through initWindow, adds the view and slides it in. onTouch then
 * classifies the drag as sideways or upward and tracks velocity; it either dismisses the view
 * through removeFloatView and animateOut or springs it back through restorePosition.
 * mSwipeDirection is shared gesture state: it picks width or height in the size, position and
 * velocity helpers, and it is reset to NULL when a gesture ends.
 */
package com.android.BBKClock.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.FtDeviceInfo;
import android.util.FtFeature;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;

import com.android.BBKClock.AlertClock.Alarm;
import com.android.BBKClock.AlertClock.AlarmAlertFullScreen;
import com.android.BBKClock.R;
import com.android.BBKClock.report.ReportManager;
import com.android.BBKClock.report.alarm.AlarmRingingPageTriggerSnoozeReportBean;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.PathUtils;
import com.android.BBKClock.utils.SettingsHelper;

public class FloatWindowManager implements View.OnTouchListener {
    /**
     * Axis of the current drag. It is NULL until onTouch classifies the drag, X for a sideways
     * drag, and Y for an upward dismissal or for a removal that did not come from a classified
     * drag.
     */
    public enum SwipeDirection {
        NULL, X, Y
    }

    /**
     * Created lazily in getInstance and handed to each float view, so the views can call back into
     * removal and refresh.
     */
    private static FloatWindowManager sInstance = null;

    private Context mContext;
    private Alarm mAlarm;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private boolean mShowing = false;
    private VelocityTracker mVelocityTracker;
    private float mDownRawX, mDownRawY;
    /**
     * Main-axis velocity from the last shouldDismiss call, in pixels per second; animateOut
     * divides by it to shorten the exit animation.
     */
    private float mVelocity = -1;
    private int   mWindowWidth, mSwipeThreshold = 50;
    private SwipeDirection mSwipeDirection = SwipeDirection.NULL;
    private AlarmClockFloatView mAlarmClockView;
    private TimerFloatView mTimerView;
    private WeatherFloatView mWeatherView;

    /**
     * Inset applied to the window's resting y in portrait. The flag stays false and the height
     * stays 0 unless SettingsHelper reports ear-mask support.
     */
    private boolean mHasEarMask = false;
    private int mEarHeight = 0;

    /**
     * Stores the application context, so the instance keeps no reference to whichever context is
     * passed first. The VelocityTracker is obtained once and reused for every gesture.
     */
    private FloatWindowManager(Context context) {
        mContext = context.getApplicationContext();
        mVelocityTracker = VelocityTracker.obtain();
        if (SettingsHelper.isEarMaskSupported()) {
            mHasEarMask = FtFeature.isFeatureSupport(FtFeature.FEATURE_EAR_PHONE_MASK);
            mEarHeight = FtDeviceInfo.getEarHeight(context);
        }
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context argument.
     */
    public static FloatWindowManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FloatWindowManager(context);
        }

        return sInstance;
    }

    /**
     * Replaces mWindowManager and mLayoutParams with fresh ones, so any x or y offset left by a
     * drag or animation goes back to 0. In portrait the window spans the full width; in landscape
     * it is limited to the landscape dimension.
     */
    public void initWindow() {
        Logger.d("FloatWindowManager", "initWindow,add view");
        mWindowManager = (WindowManager) mContext
            .getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mContext.getResources().getDisplayMetrics();
        // system window types used for the float view
        if (SettingsHelper.useNewOverlayType()) {
            mLayoutParams.type = 2024;
        } else {
            mLayoutParams.type = 2014;
        }
        mLayoutParams.format = PixelFormat.RGBA_8888;

        // Not focusable and not touch-modal, so keys and touches outside the pop-up still reach
        // the app underneath. The screen stays on and the window may extend past the screen
        // limits.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWindowWidth = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.float_window_width);
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            mWindowWidth = mContext.getResources()
            .getDimensionPixelSize(R.dimen.float_window_width_landscape);
            mLayoutParams.width = mWindowWidth;
        }
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * If addView throws, the full-screen alert activity is started instead. mShowing then stays
     * true only if a timer or weather view is still present.
     */
    public void showAlarmClockView(Alarm alarm) {
        initWindow();

        if (alarm == null) {
            return;
        }

        mAlarm = alarm;
        mAlarmClockView = new AlarmClockFloatView(mContext, sInstance, alarm);
        mAlarmClockView.setOnTouchListener(this);

        mShowing = true;
        try {
            mWindowManager.addView(mAlarmClockView, mLayoutParams);
        } catch (Exception e) {
            Logger.e("FloatWindowManager", "createAlarmClockFloatView:" + e);
            mAlarmClockView = null;
            mShowing = mTimerView != null || mWeatherView != null;
            // fall back to the full screen alert when the float view cannot be added
            Intent intent = new Intent(mContext, AlarmAlertFullScreen.class);
            intent.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            mContext.startActivity(intent);
        }
        animateIn(mAlarmClockView);
    }

    public void showWeatherView(Alarm alarm) {
        initWindow();

        // Ignores a second weather request while one is already shown, so at most one weather view
        // exists.
        if (alarm == null || mWeatherView != null) {
            return;
        }

        mWeatherView = new WeatherFloatView(mContext, sInstance, alarm);
        mWeatherView.setOnTouchListener(this);

        mWindowManager.addView(mWeatherView, mLayoutParams);
        animateIn(mWeatherView);
        mShowing = true;
    }

    /**
     * The first expired timer creates and adds the view. Later timers are appended to the existing
     * view and its layout is refreshed, so all timers share one view.
     */
    public void showTimerView(int timerId, String name) {
        if (mTimerView == null) {
            initWindow();
            mTimerView = new TimerFloatView(mContext, sInstance, timerId, name);
            mTimerView.setOnTouchListener(this);
            mShowing = true;
            if (mWindowManager != null) {
                mWindowManager.addView(mTimerView, mLayoutParams);
            }
            animateIn(mTimerView);
        } else {
            mTimerView.addTimer(timerId, name);
            if (mWindowManager != null) {
                mWindowManager.updateViewLayout(mTimerView, mLayoutParams);
            }
        }
    }

    public void removeTimer(int timerId) {
        if (mTimerView != null) {
            mTimerView.removeTimer(timerId);
        }
    }

    /**
     * Always returns false, so the view's own onTouchEvent still runs after this listener.
     */
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        if (!mShowing) {
            return false;
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownRawX = event.getRawX();
            mDownRawY = event.getRawY();
            Logger.d("FloatWindowManager", "action down");
            break;
        case MotionEvent.ACTION_MOVE:
            Logger.d("FloatWindowManager", "action move");
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            float deltaXX = rawX - mDownRawX;
            float deltaYY = rawY - mDownRawY;
            // The direction is fixed once per gesture. For example, a move of dx=30, dy=5 picks X.
            // With a 200 px tall view, dy=-90 passes the 0.4 * 200 = 80 px threshold and picks Y.
            // Downward drags never pick Y.
            if (mSwipeDirection == SwipeDirection.NULL) {
                if (Math.abs(deltaXX) > Math.abs(deltaYY)
                        && Math.abs(deltaXX) > 10) {
                    mSwipeDirection = SwipeDirection.X;
                } else if (Math.abs(deltaYY) > Math.abs(deltaXX)
                        && Math.abs(deltaYY) > 0.4 * getSwipeSize(view)
                        && deltaYY < 0) {
                    mSwipeDirection = SwipeDirection.Y;
                    // An upward drag dismisses at once; break leaves the switch, so no horizontal
                    // update follows.
                    removeFloatView(view, true);
                    break;
                }
            }

            // Only a sideways drag moves the window, by setting x to the raw offset from the down
            // point.
            if (Math.abs(deltaXX) > 0 && mSwipeDirection == SwipeDirection.X) {
                mLayoutParams.x = (int) deltaXX;
                mWindowManager.updateViewLayout(view, mLayoutParams);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            Logger.d("FloatWindowManager", "ACTION_UP | ACTION_CANCEL");
            float rawDownX = event.getRawX();
            float rawMoveY = event.getRawY();
            float deltaYRaw = rawMoveY - mDownRawY;
            float deltaXRaw = rawDownX - mDownRawX;

            if (view == null) {
                break;
            }
            // shouldDismiss runs first even on a cancel and updates mVelocity, but dismissal needs
            // ACTION_UP, so a cancel always takes the else branch. A downward fling that passes
            // the dismiss test springs back instead of dismissing.
            if (shouldDismiss(view) && event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (Math.abs(deltaYRaw) > Math.abs(deltaXRaw) && deltaYRaw > 0) {
                    restorePosition(view);
                } else {
                    removeFloatView(view, true);
                }
            } else {
                // Movement under 5 px on both axes counts as a tap: x snaps to 0 at once and the
                // direction resets without animation.
                if (Math.abs(deltaXRaw) < 5.0 && Math.abs(deltaYRaw) < 5.0) {
                    mLayoutParams.x = 0;
                    mWindowManager.updateViewLayout(view, mLayoutParams);
                    mSwipeDirection = SwipeDirection.NULL;
                } else {
                    restorePosition(view);
                }
            }

            break;
        }
        return false;
    }

    /**
     * Tells the view what happened through onAlarmAction, clears the matching field and animates
     * the view out; tearDown removes it from the window when the animation ends. swiped is true
     * only when onTouch classified an upward drag. A NULL direction is switched to Y here so the
     * exit slides up, while a sideways dismissal keeps X and slides out to the side.
     */
    public void removeFloatView(View view, boolean needUpdateWeatherAlarm) {
        Logger.d("FloatWindowManager", "the remove View is " + view);
        if (!mShowing) {
            return;
        }
        boolean swiped = (mSwipeDirection == SwipeDirection.Y) ? true : false;
        if (mSwipeDirection == SwipeDirection.NULL) {
            mSwipeDirection = SwipeDirection.Y;
        }

        if (view instanceof FloatBaseFloatView) {
            ((FloatBaseFloatView) view).onAlarmAction(swiped);
        }

        if (view instanceof TimerFloatView) {
            mTimerView = null;
        }
        if (view instanceof AlarmClockFloatView) {
            mAlarmClockView = null;
            // A report is sent only for the alarm view, and only when requested, with the code
            // chosen by whether the removal came from an upward swipe.
            if (mAlarm != null && needUpdateWeatherAlarm) {
                if (swiped) {
                    ReportManager.report("001|001|01|100",
                            new AlarmRingingPageTriggerSnoozeReportBean(mAlarm.snoozeTalker, "4", "2"));
                } else {
                    ReportManager.report("001|001|01|100",
                            new AlarmRingingPageTriggerSnoozeReportBean(mAlarm.snoozeTalker, "3", "2"));
                }
            }
        }
        if (view instanceof WeatherFloatView) {
            mWeatherView = null;
        }
        // mShowing drops to false once no view remains, which makes onTouch and any later removal
        // no-ops.
        if (mTimerView == null && mAlarmClockView == null && mWeatherView == null) {
            mShowing = false;
        }
        animateOut(view);
    }

    /**
     * Returns the width during a sideways drag and the measured height otherwise, which is 0 until
     * the view has been measured.
     */
    private float getSwipeSize(View view) {
        return (mSwipeDirection == SwipeDirection.X ? view.getMeasuredWidth()
                : view.getMeasuredHeight());
    }

    /**
     * Slides the window's y from one float-window height above its resting spot down to the ear
     * offset over 270 ms. For example, a height of 300 and an ear offset of 80 animate y from -220
     * to 80. Updates stop if the view is detached or nothing is showing.
     */
    private void animateIn(final View view) {
        ValueAnimator rowAnim = ValueAnimator.ofInt(-mContext.getResources()
            .getDimensionPixelSize(R.dimen.float_window_height) + getEarOffset(),
            getEarOffset());
        Path path = PathUtils.makePath(new PointF(0.28f, 0.85f),
                new PointF(0.85f, 0.36f), new PointF(0.36f, 1.0f));
        final PathInterpolator pathInterpolator = new PathInterpolator(path);
        rowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!mShowing || view == null || !view.isAttachedToWindow()) {
                    return;
                }
                mLayoutParams.y = (Integer) animation.getAnimatedValue();
                mWindowManager
                    .updateViewLayout(view, mLayoutParams);
            }
        });
        rowAnim.setInterpolator(pathInterpolator);
        rowAnim.setDuration(270);
        rowAnim.start();
    }
    /**
     * Runs a 0-to-1 fraction and maps it to x or y according to the swipe axis; when it ends, the
     * view is hidden and handed to tearDown. With a NULL direction nothing moves, but the view is
     * still removed at the end.
     */
    public void animateOut(final View view) {
        final float startXPos = getPosition(mLayoutParams);
        final int width = mContext.getResources().getDisplayMetrics().widthPixels;
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        Path path = PathUtils.makePath(new PointF(0.25f, 0.1f), new PointF(0.1f,
                  0.25f), new PointF(0.25f, 1.0f));

        int duration;

        // The duration shrinks with fling speed and is capped at 225 ms. The distance left is the
        // swipe size minus the current position, so (1000 - 400) px at 4000 px/s gives 150 ms. A
        // zero velocity uses 225 ms.
        if (mVelocity != 0) {
            duration = Math.min(225, (int) (1000 * Math.abs(getSwipeSize(view)
                    - getPosition(mLayoutParams)) / Math.abs(mVelocity)));
        } else {
            duration = 225;
        }
        // The hardware layer lasts only for the animation and is released in onAnimationEnd.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null /*paint*/);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
                view.setLayerType(View.LAYER_TYPE_NONE, null /*paint*/);
                tearDown(view);
            }

        });

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fBodyPos = ((Float) animation.getAnimatedValue())
                        .floatValue();
                if (mSwipeDirection == SwipeDirection.X) {
                    // Exits toward the side it was dragged to. For example, a start x of 300 on a
                    // 1080 px screen reaches 300 + 780 * 0.5 = 690 at fraction 0.5; a negative x
                    // heads to -1080 instead.
                    if (getPosition(mLayoutParams) > 0) {
                        mLayoutParams.x = (int) (startXPos + (width - startXPos)
                                * fBodyPos);
                    } else {
                        mLayoutParams.x = (int) (startXPos + (-width - startXPos)
                                * fBodyPos);
                    }

                    if (view.isAttachedToWindow()) {
                        mWindowManager.updateViewLayout(view,
                                mLayoutParams);
                    }
                } else if (mSwipeDirection == SwipeDirection.Y) {
                    // Moves up from the ear offset by the view's height, so at fraction 1 the view
                    // sits fully above its resting top.
                    mLayoutParams.y = (int) (getEarOffset()
                            - fBodyPos * getSwipeSize(view));
                    if (view.isAttachedToWindow()) {
                        mWindowManager.updateViewLayout(view,
                                mLayoutParams);
                    }
                }
            }
        });
        anim.setInterpolator(new PathInterpolator(path));
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * These position and velocity helpers all read the axis chosen by mSwipeDirection; a NULL
     * direction is treated like Y, and the cross velocity is the other axis.
     */
    private float getPosition(WindowManager.LayoutParams position) {
        return (mSwipeDirection == SwipeDirection.X ? position.x
                : position.y);
    }

    private float getCrossVelocity(VelocityTracker velocity) {
        return (mSwipeDirection == SwipeDirection.X ? velocity.getYVelocity()
                : velocity.getXVelocity());
    }

    private float getMainVelocity(VelocityTracker velocity) {
        return (mSwipeDirection == SwipeDirection.X ? velocity.getXVelocity()
                : velocity.getYVelocity());
    }

    /**
     * Dismisses when the window has moved past 40% of the swipe size, for example x 450 on a 1000
     * px wide view. It also dismisses when the main-axis velocity exceeds 3 times the scale
     * factor, exceeds the cross-axis speed and points the same way as the offset. Velocity is
     * computed per second, clamped to 200 times the scale factor, and stored in mVelocity for
     * animateOut.
     */
    private boolean shouldDismiss(View view) {
        float PX_PER_SEC = SettingsHelper.getInstance(mContext).getScaleFactor() * 200;
        float DISMISS_VELOCITY = 3 * SettingsHelper.getInstance(mContext).getScaleFactor();
        mVelocityTracker.computeCurrentVelocity(1000, PX_PER_SEC);
        mVelocity = getMainVelocity(mVelocityTracker);
        float cmpV = getCrossVelocity(mVelocityTracker);
        Logger.d("FloatWindowManager",
                "mVelocity = " + mVelocity + "escapeVelocity:"
                        + DISMISS_VELOCITY);
        boolean pastPos = Math.abs(getPosition(mLayoutParams)) > 0.4 * getSwipeSize(view);
        boolean pastEscapeVelocity = Math.abs(
                mVelocity) > DISMISS_VELOCITY
                && Math.abs(mVelocity) > Math.abs(cmpV);
        if ((pastEscapeVelocity
                && (mVelocity > 0) == (getPosition(mLayoutParams) > 0)) || pastPos) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Springs x back to 0 over 150 ms with deceleration, then resets the direction so the next
     * gesture is classified afresh.
     */
    private void restorePosition(final View  view) {
        ValueAnimator anim = ValueAnimator.ofFloat(
                getPosition(mLayoutParams), 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!mShowing) {
                    return;
                }
                final float fBodyPos = ((Float) animation.getAnimatedValue())
                        .floatValue();
                mLayoutParams.x = (int) fBodyPos;
                if (view.isAttachedToWindow()) {
                    mWindowManager.updateViewLayout(view,
                            mLayoutParams);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mSwipeDirection = SwipeDirection.NULL;
            }
        });
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(150);
        anim.start();
    }

    /**
     * Clears any view-animator listener and calls removeView only while the view is still
     * attached, then resets the gesture direction.
     */
    private void tearDown(View view) {
        Logger.d("FloatWindowManager", "tearDown");
        view.animate().setListener(null);
        if (view.isAttachedToWindow()) {
            mWindowManager.removeView(view);
        }
        mSwipeDirection = SwipeDirection.NULL;
    }

    /**
     * Returns the ear height only in portrait on a device with the mask, and 0 otherwise.
     */
    private int getEarOffset() {
        if (mHasEarMask && isPortrait(mContext)) {
            return mEarHeight;
        } else {
            return 0;
        }
    }

    private static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Runs on configuration changes: rebuilds the window params for the new orientation, puts y at
     * the resting offset, and reapplies margins and layout to each view present. x goes back to 0
     * because initWindow creates new params.
     */
    public void refresh() {
        initWindow();

        mLayoutParams.y = getEarOffset();

        if (mTimerView != null) {
            mTimerView.adjustMargins();
            mWindowManager.updateViewLayout(mTimerView, mLayoutParams);
        }
        if (mAlarmClockView != null) {
            mAlarmClockView.adjustMargins();
            mWindowManager.updateViewLayout(mAlarmClockView, mLayoutParams);
        }
        if (mWeatherView != null) {
            mWeatherView.adjustMargins();
            mWindowManager.updateViewLayout(mWeatherView, mLayoutParams);
        }
    }
}
