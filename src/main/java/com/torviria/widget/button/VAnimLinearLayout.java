/*
 * Gives a LinearLayout press feedback: on touch down it animates scale, alpha, a multiplied
 * background tint and an outline width toward pressed values, and on release animates them back to
 * rest. Attributes read once in the constructor set durations, interpolators, pressed values and
 * which effects run; animType is a bit mask where 1 is scale, 2 tint, 4 alpha and 8 stroke width.
 * dispatchTouchEvent feeds handleTouch, which cancels whatever set is running and builds a fresh
 * AnimatorSet each time. The press listeners store the latest values in the current fields, so the
 * release can start from them. onDraw adds the outline, whose width is shared by the press and
 * release stroke animators.
 */
package com.torviria.widget.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VPixelUtils;

/**
 * 具有动效的LinearLayout。
 * @deprecated 当前标签已经废弃
 */
@Deprecated
public class VAnimLinearLayout extends LinearLayout {

    /**
     * Start colour of the press tint and end colour of the release tint. Multiplying by white
     * leaves the background as it was, so a release restores the untinted look.
     */
    private static final int DEFAULT_SHADOW_COLOR = Color.WHITE;

    /**
     * 按下动画时长
     */

    private int durationDown;


    /**
     * 抬起动画时长
     */

    private int durationUp;


    /**
     * 按下插值器
     */

    private Interpolator interpolatorDown;


    /**
     * 抬起插值器
     */

    private Interpolator interpolatorUp;


    /**
     * 按下X轴缩放量
     */

    private float pressScaleX = 0.95f;


    /**
     * 按下Y轴缩放量
     */

    private float pressScaleY = 0.95f;


    /**
     * 透明度终值
     */

    private float pressAlpha = 0.3f;

    /**
     * 按下阴影色终值
     */

    private int shadowColorEnd = 0;


    /**
     * 是否启用描边
     */

    private boolean strokeEnabled = false;


    /**
     * 是否启用描边动画
     */

    private boolean strokeAnimEnabled = false;


    /**
     * 描边颜色
     */

    private int strokeColor = 0xff579cf8;


    /**
     * 描边初始粗细（px）
     */

    private int strokeWidth = VPixelUtils.dp2Px(3);


    /**
     * 描边终值粗细（px）
     */

    private int strokeEndWidth = VPixelUtils.dp2Px(2);


    /**
     * 圆角半径（px）
     */

    private int cornerRadius = 0;


    /**
     * 是否使用角弧
     */

    private boolean filletEnabled = false;


    /**
     * 角弧半径（px）
     */

    private int cornerFillet = 0;


    /**
     * 动画类型
     */

    private int animType = 0;


    /**
     * 是否启用动画
     */

    private boolean animEnabled;


    /**
     * Latest values written by the press animators; the release animators start from them.
     */
    private float currentScaleX;
    private float currentScaleY;
    private float currentAlpha;
    private int currentTintColor;
    private float currentStrokeWidth;
    /**
     * Elapsed time of the press animation when the release began; a positive value becomes the
     * release duration.
     */
    private long savedPlayTime;

    /**
     * Each new press or release cancels both before starting its own set, so only one drives the
     * properties at a time.
     */
    private AnimatorSet pressDownAnimator;
    private AnimatorSet pressUpAnimator;
    /**
     * Created on the first outline draw and reused afterwards.
     */
    private Paint strokePaint;

    public VAnimLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VAnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.AnimLayout);
    }

    /**
     * Each attribute falls back to its field default or the literal given: durations default to
     * 200 ms and the pressed tint to #b2b2b2.
     */
    public VAnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        durationDown = a.getInteger(R.styleable.AnimLayout_durationDown, 200);
        durationUp = a.getInteger(R.styleable.AnimLayout_durationUp, 200);
        // Below Lollipop the interpolator resources are not loaded and both directions run
        // linearly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Any interpolator resource is accepted here.
            interpolatorDown = AnimationUtils.loadInterpolator(context,
                    a.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.torviria_anim_touch_down_interpolator_rom13_0));
            interpolatorUp = AnimationUtils.loadInterpolator(context,
                    a.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.torviria_anim_touch_up_interpolator_rom13_0));
        } else {
            interpolatorDown = new LinearInterpolator();
            interpolatorUp = new LinearInterpolator();
        }

        pressScaleX = a.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        pressScaleY = a.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);

        animEnabled = a.getBoolean(R.styleable.AnimLayout_enableAnim, false);

        pressAlpha = a.getFloat(R.styleable.AnimLayout_alpahEnd, pressAlpha);
        shadowColorEnd = a.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));

        animType = a.getInt(R.styleable.AnimLayout_animType, animType);
        strokeWidth = a.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, strokeWidth);
        strokeEndWidth = a.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, strokeEndWidth);
        strokeEnabled = a.getBoolean(R.styleable.AnimLayout_strokeEnable, strokeEnabled);
        strokeAnimEnabled = a.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, strokeAnimEnabled);
        // Starts the drawn outline at its resting width before any animation has run.
        currentStrokeWidth = strokeWidth;
        cornerRadius = a.getDimensionPixelSize(R.styleable.AnimLayout_cornerRadius, cornerRadius);
        filletEnabled = a.getBoolean(R.styleable.AnimLayout_filletEnable, filletEnabled);
        cornerFillet = a.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, cornerFillet);
        strokeColor = a.getColor(R.styleable.AnimLayout_strokeColor, strokeColor);
        // The TypedArray must be recycled once reading is done; nothing may be read from it after
        // this.
        a.recycle();

        adjustForDevice();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before dispatch to the children, so the feedback starts even when a child consumes
        // the touch; the dispatch result is returned unchanged.
        handleTouch(event);
        return super.dispatchTouchEvent(event);
    }

    private void handleTouch(MotionEvent event) {
        // No effect unless the view is enabled, animation is on and at least one of the four
        // effect bits is set.
        if (!isEnabled() || !animEnabled || (animType & 0xf) == 0) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPressAnimation();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // ACTION_OUTSIDE also ends the press.
            case MotionEvent.ACTION_OUTSIDE:
                startReleaseAnimation();
                break;
            default:
                break;
        }
    }

    private void startPressAnimation() {
        cancelAnimations();
        AnimatorSet animatorSet = createPressDownAnimator();
        pressDownAnimator = animatorSet;
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    private void startReleaseAnimation() {
        if (pressDownAnimator != null) {
            // AnimatorSet.getCurrentPlayTime needs API 26; below that the release uses durationUp.
            // Example: released 80 ms into a 200 ms press, the release lasts 80 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                savedPlayTime = pressDownAnimator.getCurrentPlayTime();
            } else {
                savedPlayTime = 0;
            }
        } else {
            savedPlayTime = 0;
        }
        // Cancelled only after the play time has been read.
        cancelAnimations();
        AnimatorSet animatorSet = createReleaseAnimator();
        pressUpAnimator = animatorSet;
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    private void drawStroke(Canvas canvas) {
        if (!strokeEnabled) {
            return;
        }
        if (strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        int drawColor = strokeColor;
        // A disabled view keeps 30% of the outline colour's alpha.
        if (!isEnabled()) {
            drawColor = withAlpha(drawColor, 0.3f);
        }
        strokePaint.setColor(drawColor);
        strokePaint.setStrokeWidth(currentStrokeWidth);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Inset by half the resting stroke width so the centred stroke stays inside the view;
            // a strokeWidth of 9 px gives a 4 px inset by integer division. The inset does not
            // follow the animated width.
            canvas.drawRoundRect(strokeWidth / 2, strokeWidth / 2,
                    getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2,
                    cornerRadius, cornerRadius, strokePaint);
        } else {
            // Square corners are used on older devices, since drawRoundRect with float bounds
            // needs API 21.
            canvas.drawRect(strokeWidth / 2, strokeWidth / 2,
                    getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2, strokePaint);
        }
    }

    /**
     * Scales the colour's own alpha rather than replacing it: 0xff579cf8 at 0.3 gives alpha
     * (int)(255 × 0.3) = 76, i.e. 0x4c579cf8.
     */
    private int withAlpha(int color, float alpha) {
        int alphaColor = (int) (Color.alpha(color) * alpha);
        return (alphaColor << 24) | (color & 0x00FFFFFF);
    }

    private void adjustForDevice() {
        if (VDeviceUtils.isVivoPhone()) {
            getRomVersion();
        }
    }

    private float getRomVersion() {
        return 0;
    }

    /**
     * A cancelled set leaves the properties at their present values, and the next set starts from
     * them through the current fields.
     */
    private void cancelAnimations() {
        if (pressDownAnimator != null && pressDownAnimator.isRunning()) {
            pressDownAnimator.cancel();
        }
        if (pressUpAnimator != null && pressUpAnimator.isRunning()) {
            pressUpAnimator.cancel();
        }
    }

    /**
     * 创建按下动画
     */

    protected AnimatorSet createPressDownAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Only created on API 21+, where ofArgb exists; it blends from white, which leaves the
        // background unchanged under MULTIPLY, toward shadowColorEnd.
        ValueAnimator colorAnimator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? ValueAnimator.ofArgb(DEFAULT_SHADOW_COLOR, shadowColorEnd)
                : null;
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(strokeWidth, strokeEndWidth);
        // The property names make the ObjectAnimators call this view's setScaleX, setScaleY and
        // setAlpha.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, pressScaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, pressScaleY);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, pressAlpha);

        // Each playTogether call adds one more animator to the set; animators whose bit is clear
        // are built but never started.
        if ((animType & 1) != 0) {
            animatorSet.playTogether(scaleXAnimator);
            animatorSet.playTogether(scaleYAnimator);
        }
        // Shift binds tighter than &, so this tests bit 4 (alpha), and 2 << 2 below tests bit 8
        // (stroke).
        if ((animType & 2 << 1) != 0) {
            animatorSet.playTogether(alphaAnimator);
        }
        if ((animType & 2) != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animatorSet.playTogether(colorAnimator);
        }

        // Stroke width animates only when the outline is drawn and its animation is also enabled.
        if ((animType & 2 << 2) != 0 && strokeEnabled && strokeAnimEnabled) {
            animatorSet.playTogether(strokeAnimator);
        }

        // The set's duration and interpolator are applied to every child animator.
        animatorSet.setDuration(durationDown);
        animatorSet.setInterpolator(interpolatorDown);

        // Each frame's value is stored so a release can start from wherever the press got to.
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentTintColor = (int) animation.getAnimatedValue();
                applyBackgroundTint(currentTintColor);
            }
        });

        // The outline width is only read in onDraw, so each frame requests a redraw.
        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentStrokeWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentScaleX = (float) animation.getAnimatedValue();
            }
        });

        scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentScaleY = (float) animation.getAnimatedValue();
            }
        });

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAlpha = (float) animation.getAnimatedValue();
            }
        });

        return animatorSet;
    }

    protected AnimatorSet createReleaseAnimator() {
        // Uses the same bit tests as the press set, but each animator runs from the stored value
        // back to rest: scale 1, alpha 1, white tint and the resting stroke width.
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator colorAnimator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? ValueAnimator.ofArgb(currentTintColor, DEFAULT_SHADOW_COLOR)
                : null;
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(currentStrokeWidth, strokeWidth);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", currentScaleX, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", currentScaleY, 1.0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", currentAlpha, 1.0f);

        if ((animType & 1) != 0) {
            animatorSet.playTogether(scaleXAnimator);
            animatorSet.playTogether(scaleYAnimator);
        }
        if ((animType & 2 << 1) != 0) {
            animatorSet.playTogether(alphaAnimator);
        }
        if ((animType & 2) != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animatorSet.playTogether(colorAnimator);
        }
        if ((animType & 2 << 2) != 0 && strokeEnabled && strokeAnimEnabled) {
            animatorSet.playTogether(strokeAnimator);
        }

        // A release that interrupted a press lasts as long as the press had run; otherwise it uses
        // durationUp.
        if (savedPlayTime > 0) {
            animatorSet.setDuration(savedPlayTime);
        } else {
            animatorSet.setDuration(durationUp);
        }
        animatorSet.setInterpolator(interpolatorUp);

        // Only the tint and stroke listeners are attached here, so currentScaleX, currentScaleY
        // and currentAlpha keep their pressed values until the next press updates them.
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentTintColor = (int) animation.getAnimatedValue();
                applyBackgroundTint(currentTintColor);
            }
        });

        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentStrokeWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        return animatorSet;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs before the children are drawn, so the outline lies beneath any child views.
        drawStroke(canvas);
    }

    public void applyBackgroundTint(int color) {
        // Background tint APIs need API 21, so older devices get no tint. MULTIPLY scales each
        // background channel by the tint's channel, so a grey tint darkens it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        setBackgroundTintList(colorStateList);
        setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }

    /**
     * 启用/禁用动画
     *
     * @param enable 是否启用动画。Set whether animation is enabled
     */

    public void setAnimEnable(boolean enable) {
        // Read on each touch event, so the change applies from the next touch without stopping a
        // running animation.
        this.animEnabled = enable;
    }

    /**
     * 组合使用产生动画效果
     *
     * @param animType 动画类型。Animation type
     */

    public void setAnimType(int animType) {
        // Bit mask of effects: 1 scale, 2 tint, 4 alpha, 8 stroke width; with none of these bits
        // set, touches give no feedback.
        this.animType = animType;
    }

    /**
     * 设置是否启用描边动画
     *
     * @param animEnable 是否启用描边动画。Set whether stroke animation is enabled
     */

    public void setStrokeAnimEnable(boolean animEnable) {
        // Only takes effect while the outline is drawn and bit 8 is set in animType.
        this.strokeAnimEnabled = animEnable;
    }

    /**
     * 描边颜色
     *
     * @param strokeColor 描边色。Stroke color
     */

    public void setStrokeColor(int strokeColor) {
        // No redraw is requested here; the new colour shows at the next draw.
        this.strokeColor = strokeColor;
    }

    /**
     * 设置是否启用描边效果
     *
     * @param strokeEnabled 是否启用描边效果。Set whether stroke effect is enabled
     */

    public void setStrokeEnable(boolean strokeEnabled) {
        // No redraw is requested, so the outline appears or disappears at the next draw; it also
        // gates the stroke-width animation.
        this.strokeEnabled = strokeEnabled;
    }

}
