/*
 * An image view that shrinks while pressed and scales back to full size on release, but only when
 * the view is enabled and setAllowAnim(true) has been called. The constructor reads the scale
 * factors, durations and an optional alternate image from the AnimButton attributes. onLayout
 * builds the press animation from them, and onTouchEvent plays the press on down and the release
 * on up or cancel. The press animation records the scale it has reached, so the release starts
 * from there.
 */
package com.android.BBKClock.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.BBKClock.R;
import com.torviria.core.utils.VThemeIconUtils;

import app.util2.LogUtils;
import app.util2.OverseasChecker;

/**
 * 自定义动画组件（通过属性动画来实现）
 */
public class AnimImageView extends AppCompatImageView {

    private static final String TAG = "AnimImageView";
    private AnimatorSet pressAnimSet;
    private AnimatorSet releaseAnimSet;
    private float currentScaleX;
    private float currentScaleY;

    private int screenWidth;
    private boolean allowAnim = false;

    /**
     * These fields are static, so every instance shares them. Each constructor overwrites them
     * from its own attributes, and a narrow view's onLayout sets both scales to 0.85 for any press
     * animation built afterwards.
     */
    private static float pressScaleX;
    private static float pressScaleY;
    private static int pressDuration;
    private static int releaseDuration;

    private static PathInterpolator pressInterpolator;
    private static PathInterpolator releaseInterpolator;

    public AnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.logDebug(TAG, "AnimImageView init");
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimButton, defStyleAttr, 0);
        pressScaleX = typedArray.getFloat(R.styleable.AnimButton_pressScaleX, 0.95f);
        pressScaleY = typedArray.getFloat(R.styleable.AnimButton_pressScaleY, 0.95f);
        releaseDuration = typedArray.getInteger(R.styleable.AnimButton_releaseDuration, 200);
        pressDuration = typedArray.getInteger(R.styleable.AnimButton_pressDuration, 250);
        int imageResId = typedArray.getResourceId(R.styleable.AnimButton_colorImage, -1);
        // The colorImage resource is swapped in only when OverseasChecker reports overseas,
        // VThemeIconUtils reports dynamic colour enabled, and the attribute was given; -1 means it
        // is absent.
        if (OverseasChecker.getInstance().isOverseas() && VThemeIconUtils.isMyDynamicColorEnable(context) && imageResId != -1) {
            this.setImageResource(imageResId);
        }
        typedArray.recycle();
        initInterpolators(context);
    }

    private void playPressAnim() {
        if (null != pressAnimSet) {
            // Restarting on each down makes the press run from 1.0 to the press scale every time.
            // Before the first layout pressAnimSet is null and nothing plays.
            pressAnimSet.cancel();
            pressAnimSet.start();
        }
    }

    private void playReleaseAnim() {
        if (null != pressAnimSet) {
            pressAnimSet.cancel();
        }
        // The release runs from the last scale the press reached, for example 0.97 if the finger
        // lifts early, up to 1.0. A new set is built on every release, using pressDuration and
        // pressInterpolator; the press set uses releaseDuration and releaseInterpolator.
        ObjectAnimator scaleUpAnimatorX = ObjectAnimator.ofFloat(this, "scaleX", this.currentScaleX, 1.0f);
        ObjectAnimator scaleUpAnimatorY = ObjectAnimator.ofFloat(this, "scaleY", this.currentScaleY, 1.0f);
        releaseAnimSet = new AnimatorSet();
        releaseAnimSet.setDuration(pressDuration);
        releaseAnimSet.setInterpolator(pressInterpolator);
        releaseAnimSet.playTogether(scaleUpAnimatorX, scaleUpAnimatorY);
        releaseAnimSet.start();
    }

    private void initInterpolators(Context context) {
        pressInterpolator = (PathInterpolator)AnimationUtils.loadInterpolator(context, R.interpolator.innovation_interpolator_40_20_40_100);
        releaseInterpolator = (PathInterpolator)AnimationUtils.loadInterpolator(context, R.interpolator.innovation_interpolator_40_0_20_100);
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    }

    private void createPressAnimator() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1.0F, pressScaleX});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1.0F, pressScaleY});
        this.pressAnimSet = new AnimatorSet();
        this.pressAnimSet.setDuration((long)releaseDuration);
        this.pressAnimSet.setInterpolator(releaseInterpolator);
        this.pressAnimSet.playTogether(new Animator[]{scaleXAnimator, scaleYAnimator});
        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimImageView.this.currentScaleX = (float)animation.getAnimatedValue();
            }
        });
        scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimImageView.this.currentScaleY = (float)animation.getAnimatedValue();
            }
        });
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Views narrower than 67% of the screen width press to 0.85; on a 1080-pixel screen that
        // means narrower than about 724 pixels. The press set is rebuilt on every layout, so it
        // picks up the current static values.
        if ((float)this.getWidth() < (float)this.screenWidth * 0.67F) {
            pressScaleY = 0.85F;
            pressScaleX = 0.85F;
        }

        this.createPressAnimator();
    }

    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getAction();
        // The codes 0, 1 and 3 are ACTION_DOWN, ACTION_UP and ACTION_CANCEL. The result of
        // super.onTouchEvent is always returned, so the animation does not change click handling.
        if (actionMasked == 0 && this.isEnabled() && this.allowAnim) {
            this.playPressAnim();
        } else if ((actionMasked == 1 || actionMasked == 3) && this.isEnabled() && this.allowAnim) {
            this.playReleaseAnim();
        }

        return super.onTouchEvent(event);
    }

    public void setAllowAnim(boolean allowAnim) {
        this.allowAnim = allowAnim;
    }

}
