/*
 * A frame layout that shrinks while pressed, springs back on release, and reports taps and long
 * presses through its own callbacks. A GestureDetector drives the press animation, single taps and
 * long presses, while ACTION_UP and ACTION_CANCEL start the release animation. Both animations
 * start from the current scale, so one can interrupt the other smoothly. With
 * consumeBeforeDispatch, touches reach the detector in dispatchTouchEvent before the children see
 * them; otherwise they reach it in onTouchEvent. Each animation renders on a hardware layer that
 * is dropped when it ends or is cancelled.
 */
package com.android.BBKClock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;

import com.android.BBKClock.R;
import com.torviria.core.utils.VRoundedCornerDrawable;

public class AnimFrameLayout extends FrameLayout {

    /**
     * Scale reached while pressed; onLayout lowers it to 0.9 for narrow layouts.
     */
    private float pressedScale = 0.93f;
    private AnimatorSet scaleUpSet, scaleDownSet;
    private PathInterpolator upInterpolator, downInterpolator;
    private ValueAnimator scaleXDownAnimator, scaleYDownAnimator, scaleXUpAnimator, scaleYUpAnimator;
    private float currentScaleX = 1f, currentScaleY = 1f;
    /**
     * longClickAutoUp springs the view back as soon as a long press fires. consumeBeforeDispatch
     * moves gesture detection into dispatchTouchEvent. onlyExecuteLongPressAnim skips the shrink
     * on touch down and starts it at the long press instead.
     */
    private boolean longClickAutoUp = true, consumeBeforeDispatch = false, onlyExecuteLongPressAnim = false;
    private GestureDetector gestureDetector;

    // 屏幕宽度
    private int screenWidth;

    private OnClickCallback onClickCallback;

    private OnLongClickCallback onLongClickCallback;

    /**
     * Builds the interpolators, both scale animator pairs and the gesture detector. onLayout calls
     * it again after pressedScale changes, replacing each of these objects so the new scale is
     * used; the callbacks are kept because they are plain fields.
     */
    private void initAnims(Context context) {
        upInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context, R.interpolator.innovation_interpolator_40_20_40_100);
        downInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context, R.interpolator.innovation_interpolator_40_0_20_100);

        scaleXDownAnimator = ValueAnimator.ofFloat(1f, pressedScale);
        scaleYDownAnimator = ValueAnimator.ofFloat(1f, pressedScale);
        scaleXDownAnimator.addUpdateListener(this::updateScaleXDown);
        scaleYDownAnimator.addUpdateListener(this::updateScaleYDown);

        scaleDownSet = new AnimatorSet();
        scaleDownSet.setDuration(200);
        scaleDownSet.setInterpolator(downInterpolator);
        scaleDownSet.playTogether(scaleXDownAnimator, scaleYDownAnimator);
        scaleDownSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The hardware layer is only needed while the scale changes, so it is released on
                // both end and cancel.
                setLayerType(LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setLayerType(LAYER_TYPE_NONE, null);
            }
        });

        scaleXUpAnimator = ValueAnimator.ofFloat(pressedScale, 1f);
        scaleYUpAnimator = ValueAnimator.ofFloat(pressedScale, 1f);
        scaleXUpAnimator.addUpdateListener(animation -> updateScaleXUp(animation));
        scaleYUpAnimator.addUpdateListener(animation -> updateScaleYUp(animation));

        scaleUpSet = new AnimatorSet();
        scaleUpSet.setDuration(250);
        scaleUpSet.setInterpolator(upInterpolator);
        scaleUpSet.playTogether(scaleXUpAnimator, scaleYUpAnimator);
        scaleUpSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setLayerType(LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setLayerType(LAYER_TYPE_NONE, null);
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // In the normal mode this false becomes onTouchEvent's result for ACTION_DOWN, so
                // a disabled view does not receive the rest of the gesture.
                if (!isEnabled()) {
                    return false;
                }
                if (!onlyExecuteLongPressAnim) {
                    startPressAnim();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!isEnabled()) {
                    return;
                }
                // In long-press-only mode the shrink starts here, and the haptic and callback
                // follow only if a long-click callback is set. In the normal mode, with a
                // callback, the view may first spring back (longClickAutoUp) before the haptic and
                // callback. Without a callback in the normal mode nothing happens, and the release
                // waits for the finger to lift.
                if (onlyExecuteLongPressAnim) {
                    startPressAnim();
                    if (onLongClickCallback != null) {
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        onLongClickCallback.onLongClick(AnimFrameLayout.this);
                    }
                } else if (onLongClickCallback != null) {
                    if (longClickAutoUp) {
                        startReleaseAnim();
                    }
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    onLongClickCallback.onLongClick(AnimFrameLayout.this);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!isEnabled()) {
                    return false;
                }
                if (null != onClickCallback)
                    onClickCallback.onClick(AnimFrameLayout.this);
                return true;
            }
        });

        // 初始化屏幕宽度
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    private void updateScaleXDown(ValueAnimator animation) {
        float scaleX = (float) animation.getAnimatedValue();
        currentScaleX = scaleX;
        setScaleX(scaleX);
    }

    private void updateScaleYDown(ValueAnimator animation) {
        float scaleY = (float) animation.getAnimatedValue();
        currentScaleY = scaleY;
        setScaleY(scaleY);
    }

    private void updateScaleXUp(ValueAnimator animation) {
        float scaleX = (float) animation.getAnimatedValue();
        currentScaleX = scaleX;
        setScaleX(scaleX);
    }

    private void updateScaleYUp(ValueAnimator animation) {
        float scaleY = (float) animation.getAnimatedValue();
        currentScaleY = scaleY;
        setScaleY(scaleY);
    }

    private void startPressAnim() {
        // A running release is cancelled so the press can take over; a press that is already
        // running is left alone rather than restarted.
        if (null != scaleUpSet && scaleUpSet.isRunning()) {
            scaleUpSet.cancel();
        }
        if (null != scaleDownSet) {
            if (scaleDownSet.isRunning()) {
                return;
            } else {
                // Starting from the current scale keeps an interrupted release seamless: if the
                // release was cancelled at 0.97, the press animates from 0.97 to 0.93 over 200 ms.
                scaleXDownAnimator.setFloatValues(currentScaleX, pressedScale);
                scaleYDownAnimator.setFloatValues(currentScaleY, pressedScale);
                setLayerType(LAYER_TYPE_HARDWARE, null);
                scaleDownSet.start();
            }
        }
    }

    private void startReleaseAnim() {
        if (null != scaleDownSet && scaleDownSet.isRunning()) {
            scaleDownSet.cancel();
        }
        if (null != scaleUpSet) {
            if (scaleUpSet.isRunning()) {
                return;
            } else {
                scaleXUpAnimator.setFloatValues(currentScaleX, 1.0f);
                scaleYUpAnimator.setFloatValues(currentScaleY, 1.0f);
                scaleUpSet.setDuration(250);
                setLayerType(LAYER_TYPE_HARDWARE, null);
                scaleUpSet.start();
            }
        }
    }

    public AnimFrameLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AnimFrameLayout(Context context, AttributeSet attr, int defStye) {
        super(context, attr, defStye);
        initAnims(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (consumeBeforeDispatch) {
            int actionMasked = ev.getAction();
            if (isEnabled()) {
                if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                    startReleaseAnim();
                }
            }
            // A down inside the top padding bypasses both the detector and the children and gets
            // the plain View touch result, so no press animation or callback starts from that
            // strip.
            if (actionMasked == MotionEvent.ACTION_DOWN && ev.getY() < getPaddingTop()) {
                return super.onTouchEvent(ev);
            }
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Keep
    public int getBackgroundTint() {
        ColorStateList colorStateList = getBackgroundTintList();
        if (null != colorStateList) {
            return colorStateList.getDefaultColor();
        }
        return Color.WHITE;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On a 1080-pixel-wide screen the threshold is about 724 pixels, so a view 600 pixels wide
        // presses to 0.9 instead of 0.93. The check runs on every layout and rebuilds the
        // animators each time it passes.
        if (getWidth() < screenWidth * 0.67f) {
            pressedScale = 0.9f;
            initAnims(getContext());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getAction();
        if (isEnabled()) {
            // Up and cancel start the release here, separately from the detector, so the view
            // springs back even after a long press that left it shrunk.
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                startReleaseAnim();
            }
        }
        if (actionMasked == MotionEvent.ACTION_DOWN && ev.getY() < getPaddingTop()) {
            return super.onTouchEvent(ev);
        }
        // In consume-before-dispatch mode dispatchTouchEvent has already fed this event to the
        // detector, so it is not fed again here.
        if (consumeBeforeDispatch) {
            return isEnabled();
        }
        return gestureDetector.onTouchEvent(ev);
    }

    @Keep
    public void setBackgroundTint(@ColorInt int tint) {
        Drawable mBackground = getBackground();
        // A rounded-corner background takes the colour directly; any other background is tinted
        // through a single-colour tint list.
        if (mBackground instanceof VRoundedCornerDrawable) {
            ((VRoundedCornerDrawable) mBackground).setColor(tint);
        } else {
            setBackgroundTintList(ColorStateList.valueOf(tint));
        }
    }

    public void setConsumeBeforeDispatch(boolean consumeBeforeDispatch) {
        this.consumeBeforeDispatch = consumeBeforeDispatch;
    }

    public void setLongClickAutoUp(boolean longClickAutoUp) {
        this.longClickAutoUp = longClickAutoUp;
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    public void setOnLongClickCallback(OnLongClickCallback onLongClickCallback) {
        this.onLongClickCallback = onLongClickCallback;
    }

    public void setOnlyExecuteLongPressAnim(boolean onlyExecuteLongPressAnim) {
        this.onlyExecuteLongPressAnim = onlyExecuteLongPressAnim;
    }

    public interface OnLongClickCallback {
        void onLongClick(View view);
    }

    public interface OnClickCallback {
        void onClick(View view);
    }
}
