/*
 * Hosts caller content inside a framed container over a tappable backdrop, and picks one of two
 * presentations from the current responsive state. When isModalLayout is true, the window dims
 * behind to 0.4 and the container gets vertical margins. It then opens with a scale bounce and
 * closes with a shrink-and-fade; otherwise dimming is cleared and resource animations play.
 * onCreate builds the fixed layout, and every setContentView overload places content into the
 * container instead of the window, stashing it while the container does not yet exist. Responsive
 * callbacks replace the shared responsiveState and reapply dim and margins, and finish delays the
 * real close until the dismiss animation ends.
 */
package com.torviria.widget.fenladex;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.vivo.widget.hover.app.HoverFragmentActivity;

import app.fenladex.ScreenRatioUtils;

import responsive.grid.BaseStateManager;
import responsive.grid.ConfigChangeListener;
import responsive.grid.ResponsiveUtils;
import responsive.grid.ResponsiveState;

public class VModalActivity extends HoverFragmentActivity implements ConfigChangeListener {
    private static final String TAG = VModalActivity.class.getSimpleName();
    /**
     * Created and registered with this activity in onCreate; onConfigurationChanged forwards every
     * new configuration to it, so it exists only after onCreate.
     */
    private BaseStateManager responsiveHelper;
    /**
     * Read by isModalLayout, isDialogType and the insets listener. It is first filled in onCreate,
     * then replaced by setResponsiveState or onResponsiveChanged, and must be non-null before
     * updateWindowDim or either animation factory runs.
     */
    private ResponsiveState responsiveState;
    protected LinearLayout rootLayout;
    protected VModalContainer modalContainer;
    /**
     * Off by default, in which case the insets listener leaves the container padding untouched; a
     * subclass sets it to let system bar insets pad the container.
     */
    protected boolean applyInsetsPadding = false;
    /**
     * Content given to setContentView before onCreate found the container; onCreate adds it once,
     * and only the last such call is kept.
     */
    private View pendingContent;
    private ViewGroup.LayoutParams pendingLayoutParams;
    /**
     * True from the first frame of the dismiss animation until it ends, so a finish call in that
     * span does not start a second animation.
     */
    private boolean exiting = false;

    /**
     * Keeps window dim and container layout in step with isModalLayout. It is called from onCreate
     * and on every responsive change, so switching layouts toggles between the two sets of
     * settings.
     */
    private void updateWindowDim() {
        if (isModalLayout()) {
            // 添加 FLAG_DIM_BEHIND
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // 0.4 is also the starting dim that the exit fade in finish scales down from.
            getWindow().setDimAmount(0.4f);
            modalContainer.applyVerticalMargin();
        } else {
            //清除 FLAG_DIM_BEHIND
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0f);
            modalContainer.restoreDefaultLayout();
        }
    }

    /**
     * Builds the close animation used by finish. Outside the modal layout it is the resource exit
     * animation. In the modal layout it shrinks rootLayout about its centre to 60% while fading it
     * out, both over 350 ms on the same curve; at interpolated progress 0.5 the scale is 0.8 and
     * alpha 0.5.
     */
    private AnimationSet createDismissAnimation() {
        if (!isModalLayout()) {
            return createExitAnimation();
        }
        final PathInterpolator interpolator = new PathInterpolator(0.36f, 0.3f, 0.1f, 1.0f);
        // false lets each child keep its own interpolator instead of sharing one set by the
        // AnimationSet.
        AnimationSet animationSet = new AnimationSet(false);//管理所有的动画效果
        animationSet.setZAdjustment(Animation.ZORDER_TOP);//设置成顶部可以看到结果
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(350);
        scaleAnimation.setInterpolator(interpolator);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(350);
        alphaAnimation.setInterpolator(interpolator);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        // Holds the last frame, so rootLayout stays shrunk and invisible in the gap before
        // super.finish closes the window, rather than snapping back.
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * 设备形态为 1 或 16 时返回 true
     */
    private boolean isDialogType() {
        // Used only by the insets listener; both modes also appear in isModalLayout's list.
        return responsiveState.getDeviceMode() == 1 ||
                responsiveState.getDeviceMode() == 16;

    }

    /**
     * Plays the modal open animation on rootLayout. Scale rises from 0.6 to 1.02 in the first 250
     * ms, then settles to 1.0 by 500 ms, while alpha fades in from 0 to 1 over the first 250 ms
     * only.
     */
    private void playOpenAnimation() {
        // 第一阶段：0.6 -> 1.02 (250ms)
        ValueAnimator firstPhase = ValueAnimator.ofFloat(0.6f, 1.02f);
        firstPhase.setDuration(250);
        firstPhase.setInterpolator(new PathInterpolator(0.37f, 0.56f, 0.48f, 1.0f));
        firstPhase.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                rootLayout.setScaleX(value);
                rootLayout.setScaleY(value);
            }
        });

        // 第二阶段：1.02 -> 1 (250ms)
        ValueAnimator secondPhase = ValueAnimator.ofFloat(1.02f, 1.0f);
        secondPhase.setDuration(250);
        // The delay equals the first phase's duration, so under playTogether the two scale phases
        // run back to back instead of writing the same properties at once.
        secondPhase.setStartDelay(250);
        secondPhase.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.5f, 1.0f));
        secondPhase.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();

                rootLayout.setScaleX(value);
                rootLayout.setScaleY(value);
            }
        });

        // 透明度动画
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        alphaAnimator.setDuration(250);
        alphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                float alpha = (float) animator.getAnimatedValue();
                rootLayout.setAlpha(alpha);
            }

        });

        // 合并动画
        AnimatorSet fullAnimator = new AnimatorSet();
        // All three start together; the only ordering comes from the second phase's start delay.
        fullAnimator.playTogether(firstPhase, secondPhase, alphaAnimator);
        fullAnimator.start();

    }

    @Override
    public void setResponsiveState(ResponsiveState responsiveState) {
        // Replaces the state without reapplying window dim or margins, unlike onResponsiveChanged.
        this.responsiveState = responsiveState;
    }

    @Override
    public void finish() {
        if (isFinishing()) return; // 防止重复 finish
        // Before onCreate, rootLayout is null. A call while the exit animation runs or while the
        // window is not visible also skips the animation. All cases close the activity immediately.
        if (!exiting && rootLayout != null && rootLayout.getWindowVisibility() == View.VISIBLE) {
            //  安全检查
            Animation animation = createDismissAnimation();
            // When the view animation starts, a separate 300 ms animator fades the window dim from
            // 0.4 to 0 and the container's blur material alpha from 1 to 0, alongside the 350 ms
            // dismiss animation.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    exiting = true;
                    ValueAnimator setAlpha = ValueAnimator.ofFloat(1.0f, 0.0f);
                    setAlpha.setRepeatCount(0);
                    setAlpha.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                    setAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            // Scales the shared animated value into the dim range; a value of 0.5
                            // gives dim 0.2 while the blur alpha is 0.5.
                            float alpha = 0.4f * (float) animator.getAnimatedValue();
                            getWindow().setDimAmount(alpha);
                            VBlurUtils.setMaterialAlpha(modalContainer, (float) animator.getAnimatedValue());
                        }
                    });
                    setAlpha.setDuration(300);
                    setAlpha.start();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    VLogUtils.d(TAG, "finish = onAnimationEnd");
                    exiting = false;
                    // The real close happens only here, so the activity stays open until the
                    // dismiss animation has played out.
                    VModalActivity.super.finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rootLayout.startAnimation(animation);
        } else {
            super.finish();
        }
    }

    /**
     * 返回响应配置变化对象
     *
     * @return 当前 Activity
     */
    @Override
    public Activity getResponsiveSubject() {
        // Also passed to ResponsiveUtils in onCreate to compute the initial state.
        return this;
    }

    /**
     * 响应配置变化回调
     *
     * @param dstConfig     新的配置
     * @param dstState      新的 {@link ResponsiveState}
     * @param stateUpdated  state是否发生变化
     */
    @Override
    public void onResponsiveChanged(Configuration dstConfig, ResponsiveState dstState, boolean stateUpdated) {
        // updateWindowDim runs whether or not stateUpdated is set, so dim and margins are
        // reapplied on every callback.
        this.responsiveState = dstState;
        updateWindowDim();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        VLogUtils.d(TAG, "onConfigurationChanged");
        responsiveHelper.updateConfiguration(configuration);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VLogUtils.d(TAG, "onCreate");
        // Set before the base layout is inflated, so the views from activity_modal are created
        // with this theme.
        setTheme(R.style.Theme_VModalActivity);
        // Goes to the base implementation because this class's overrides redirect content into
        // modalContainer, which exists only inside this layout.
        super.setContentView(R.layout.activity_modal);
        // Asks the window, through a reflective call, to take 350 ms for the dim to appear, the
        // same length as the dismiss animation.
        VReflectionUtils.invokeMethod(getWindow(), "setDimEnterDuration",
                new Class[]{long.class}, new Object[]{350});
        responsiveHelper = new BaseStateManager();
        responsiveHelper.register(this);
        // Must be in place before updateWindowDim and the isModalLayout check below read it.
        responsiveState = ResponsiveUtils.getResponsiveState(getResponsiveSubject());
        rootLayout = findViewById(R.id.root);
        modalContainer = ((VModalContainer) findViewById(R.id.modal_container));
        modalContainer.setBlurEnable(true);
        if (pendingContent != null) {
            // 传递 LayoutParams（若有）
            if (pendingLayoutParams != null) {
                modalContainer.addView(pendingContent, pendingLayoutParams);
            } else {
                modalContainer.addView(pendingContent);
            }
        }

        // Taps on the backdrop around the container close the activity unless a subclass disables
        // it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBackgroundClickDisabled()) {
                    finish();
                }
            }
        });
        // An empty listener makes the container clickable, so taps inside it are consumed there
        // and never reach rootLayout's closing listener.
        modalContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The backdrop stays transparent; the visible darkening comes from the window dim flag set
        // in updateWindowDim.
        rootLayout.setBackground(null);
        modalContainer.setBackgroundColor(getResources().getColor(R.color.torviria_modal_background_color_rom14));
        updateWindowDim();
        // Chooses the open animation by the same test updateWindowDim just used, so the animation
        // matches the window settings.
        if (!isModalLayout()) rootLayout.startAnimation(createEnterAnimation());
        else playOpenAnimation();
        // Padding changes only when applyInsetsPadding is set. Dialog-type modes with screen size
        // 4, which isModalLayout always treats as non-modal, get the system bar insets as padding;
        // all other cases get zero. The insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout.getRootView(), new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                if (applyInsetsPadding) {
                    if (isDialogType() && responsiveState.getScreenSize() == 4) {
                        modalContainer.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                    } else {
                        modalContainer.setPadding(0, 0, 0, 0);
                    }
                }
                return insets;
            }
        });

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating without a parent drops the layout root's own layout_ attributes, so the view
        // takes the container's default params.
        View view = inflater.inflate(layoutResID, null);

        // Replaces whatever the container held; before onCreate, only a reference to the view is
        // stored.
        if (modalContainer != null) {
            modalContainer.removeAllViews(); // 清除已有内容
            modalContainer.addView(view);    // 放入容器
        } else {
            pendingContent = view;           // 暂存，待 onCreate 时添加
        }
    }

    @Override
    public void setContentView(@SuppressLint({"UnknownNullness", "MissingNullability"}) View view) {
        if (modalContainer != null) {
            modalContainer.removeAllViews(); // 清除已有内容
            modalContainer.addView(view);    // 放入容器
        } else {
            pendingContent = view;           // 暂存，待 onCreate 时添加
        }
    }

    @Override
    public void setContentView(@SuppressLint({"UnknownNullness", "MissingNullability"}) View view, @SuppressLint({"UnknownNullness", "MissingNullability"}) ViewGroup.LayoutParams params) {
        if (modalContainer != null) {
            modalContainer.removeAllViews();
            modalContainer.addView(view, params);
        } else {
            pendingContent = view;
            pendingLayoutParams = params;
        }
    }

    /**
     * Wraps the resource enter animation in a set; onCreate uses it when the layout is not modal,
     * and subclasses may override it.
     */
    protected AnimationSet createEnterAnimation() {

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(AnimationUtils.loadAnimation(this, R.anim.torviria_modal_full_enter));
        return animationSet;
    }

    /**
     * Counterpart used by createDismissAnimation outside the modal layout.
     */
    protected AnimationSet createExitAnimation() {

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(AnimationUtils.loadAnimation(this, R.anim.torviria_modal_full_exit));
        return animationSet;
    }

    protected boolean isModalLayout() {
        // Always false when screen size is 4. Otherwise true for device modes 1, 2, 4, 8, 16 and
        // 32, and for mode 256 only on a pad whose screen type is 3; mode 256 on a non-pad device
        // gives false, as does any other mode.
        if (responsiveState.getScreenSize() != 4) {
            if (responsiveState.getDeviceMode() == 8 ||
                    responsiveState.getDeviceMode() == 4 ||
                    responsiveState.getDeviceMode() == 2 ||
                    responsiveState.getDeviceMode() == 32 ||
                    responsiveState.getDeviceMode() == 1 || responsiveState.getDeviceMode() == 16 ||
                    (VDeviceUtils.isPad() && responsiveState.getDeviceMode() == 256 && ScreenRatioUtils.getScreenType(this) == 3)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isBackgroundClickDisabled() {
        // Read by the backdrop click listener; a subclass returning true keeps backdrop taps from
        // closing the activity.
        return false;
    }
}
