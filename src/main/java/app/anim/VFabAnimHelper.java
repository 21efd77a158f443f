/*
 * Drives a floating-action-button press effect: show scales the button from full size down to 0.9
 * and hide scales it back to 1. Each direction has a ValueAnimator, built on first use, that
 * carries nine named float tracks. Its update listener reads those tracks by name each frame to
 * set scale, shadow colour and shadow geometry, so every name in setValues must match a
 * getAnimatedValue key. Starting one direction while the other runs picks up the running scale and
 * cancels the other animator, so the button never jumps. Shadow colour and blur go into the shared
 * ShadowStyle singleton, not into the view.
 */
package app.anim;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.button.fab.VFabButton;

import java.util.Arrays;
import java.util.List;

import app.shadow.ShadowLayer;
import app.shadow.ShadowStyle;

public class VFabAnimHelper {
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * show uses showScale as its scaleX end and hide uses it as its scaleX start; hideScale plays
     * the same two roles for scaleY.
     */
    private float showScale = 0.9f;
    private float hideScale = 0.9f;
    /**
     * Both interpolators are the same cubic Bezier with control points (0.25, 0.45) and (0.3, 1),
     * which starts fast and eases into the end value.
     */
    private final Interpolator showInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    private final Interpolator hideInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    /**
     * Re-centres the pivot on every frame so the scale shrinks toward the middle even if the size
     * changed; >> 1 halves the size, so a 101-pixel width gives pivot 50.
     */
    private void applyShowFrame(VFabButton view, ValueAnimator animator) {
        view.setPivotX(view.getWidth() >> 1);
        view.setPivotY(view.getHeight() >> 1);
        float scaleX = (float) animator.getAnimatedValue("scaleX");
        float scaleY = (float) animator.getAnimatedValue("scaleY");
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
        applyColor(view, animator, true);
        applyLimits(view, animator, scaleX);
        view.invalidate();
    }

    /**
     * Identical to applyShowFrame except that it passes false, so the colour runs black to white
     * instead of white to black.
     */
    private void applyHideFrame(VFabButton view, ValueAnimator animator) {
        view.setPivotX(view.getWidth() >> 1);
        view.setPivotY(view.getHeight() >> 1);
        float scaleX = (float) animator.getAnimatedValue("scaleX");
        float scaleY = (float) animator.getAnimatedValue("scaleY");
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
        applyColor(view, animator, false);
        applyLimits(view, animator, scaleX);
        view.invalidate();
    }

    /**
     * Runs only when the button has a helper. It blends between the two end colours at the
     * mArgbEvaluatorOffset fraction, so offset 0.5 gives a mid grey. It writes the result and the
     * blurAnimator value into the shared style. The alphaAnimator track is read here but only
     * logged.
     */
    private void applyColor(VFabButton view, ValueAnimator animator, boolean isShow) {
        float mRadiusBlur;
        int color;
        int startColor;
        int endColor;
        if (view.getAbsFabButtonHelper() != null) {
            List<ShadowLayer> mBuilders = ShadowStyle.getInstance().layers;
            float alphaAnim = (float) animator.getAnimatedValue("alphaAnimator");
            mRadiusBlur = (float) animator.getAnimatedValue("blurAnimator");
            float mArgbEvaluatorOffset = (float) animator.getAnimatedValue("mArgbEvaluatorOffset");

            // -1 is opaque white in ARGB, so show fades white to black and hide fades black to
            // white.
            if (isShow) {
                startColor = -1;
                endColor = Color.BLACK;
            } else {
                startColor = Color.BLACK;
                endColor = -1;
            }
            color = (Integer) colorEvaluator.evaluate(mArgbEvaluatorOffset, startColor, endColor);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VFabAnimUtils", "colorAnimator:" + Integer.toHexString(color));
                VLogUtils.d("VFabAnimUtils", "int[]:" + Arrays.toString(splitColor(color)) + "---blurAnimator" + mRadiusBlur + "----mArgbEvaluatorOffset" + mArgbEvaluatorOffset + "----alphaAnimator" + alphaAnim);
            }
            // Only the RGB triple reaches the fifth shadow layer (index 4), because splitColor
            // drops alpha; a layer list shorter than five throws here.
            mBuilders.get(4).setColor(splitColor(color));
            // The shared blur takes the small blurAnimator track (0.04 to 0.03); the larger
            // mRadiusBlur track goes to view.o instead.
            ShadowStyle.getInstance().blur = mRadiusBlur;
            view.n();
        }
    }

    /**
     * Reads the four geometry tracks and passes them to view.o together with the frame's current
     * scaleX.
     */
    private void applyLimits(VFabButton view, ValueAnimator animator, float scaleX) {
        float mLimitX = (float) animator.getAnimatedValue("mLimitX");
        float mLimitY = (float) animator.getAnimatedValue("mLimitY");
        float mRadiusBlur = (float) animator.getAnimatedValue("mRadiusBlur");
        float mRadiusProportional = (float) animator.getAnimatedValue("mRadiusProportional");
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VFabAnimUtils", "mLimitX:" + mLimitX + "---mLimitY:" + mLimitY + "---mRadiusBlur:" + mRadiusBlur + "---mRadiusProportional:" + mRadiusProportional + "-----scaleX:" + scaleX);
        }
        view.o(mRadiusProportional, mRadiusBlur, mLimitX, mLimitY, scaleX);
    }

    /**
     * A null button is ignored. The animator is built once, so its update listener keeps the
     * button passed on that first call and later calls animate that same button.
     */
    public void show(VFabButton fabButton) {
        if (fabButton == null) {
            return;
        }
        // Default start is full size 1; the four end values set here are replaced before use.
        float startP_1 = 1;
        float startP_2 = 1;
        float endP_1 = 0;
        float endP_2 = 0;
        if (showAnimator == null) {
            showAnimator = new ValueAnimator();
            showAnimator.setDuration(200);
            showAnimator.setInterpolator(showInterpolator);
            showAnimator.addUpdateListener(animation -> {
                applyShowFrame(fabButton, animation);
            });
        }

        // Takes over mid-flight: if hide has reached scale 0.95, show runs from 0.95 to 0.9 rather
        // than from 1. The cancel stops both listeners from writing to the view on the same frame.
        if (this.hideAnimator != null && this.hideAnimator.isRunning()) {
            startP_1 = (float) hideAnimator.getAnimatedValue("scaleX");
            startP_2 = (float) hideAnimator.getAnimatedValue("scaleY");
            //隐藏动画来 关闭；
            this.hideAnimator.cancel();
        }
        endP_1 = showScale;
        endP_2 = hideScale;
        // setValues replaces every track on each call. Over the 200 ms run, mLimitY goes from 8 to
        // 5, mRadiusBlur from 15 to 12, mRadiusProportional from 0.7 to 0.82 and mLimitX stays at
        // 1.
        showAnimator.setValues(
                PropertyValuesHolder.ofFloat("scaleX", startP_1, endP_1),
                PropertyValuesHolder.ofFloat("scaleY", startP_2, endP_2),
                PropertyValuesHolder.ofFloat("alphaAnimator", 0.10F, 0.15F),
                PropertyValuesHolder.ofFloat("blurAnimator", 0.04F, 0.03F),
                PropertyValuesHolder.ofFloat("mLimitX", 1F, 1F),
                PropertyValuesHolder.ofFloat("mLimitY", 8F, 5F),
                PropertyValuesHolder.ofFloat("mRadiusBlur", 15F, 12F),
                PropertyValuesHolder.ofFloat("mRadiusProportional", 0.7F, 0.82F),
                PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0.0F, 1.0F)
        );
        showAnimator.start();
    }

    /**
     * Mirrors show: 250 ms, and the listener is bound to the first button passed, but there is no
     * null check here.
     */
    public void hide(VFabButton fabButton) {
        if (hideAnimator == null) {
            hideAnimator = new ValueAnimator();
            hideAnimator.setDuration(250);
            hideAnimator.setInterpolator(hideInterpolator);
            hideAnimator.addUpdateListener(animation -> {
                applyHideFrame(fabButton, animation);
            });
        }
        // Default start is the resting state left by show (0.9); the end is full size 1.
        float StartP_1 = showScale;
        float startP_2 = hideScale;
        float endP_1 = 1;
        float endP_2 = 1;
        if (this.showAnimator != null && this.showAnimator.isRunning()) {
            StartP_1 = (float) showAnimator.getAnimatedValue("scaleX");
            startP_2 = (float) showAnimator.getAnimatedValue("scaleY");
            //显示动画来 关闭；
            this.showAnimator.cancel();
        }

        // Every track runs in reverse of show except mArgbEvaluatorOffset, which still goes from 0
        // to 1 because applyColor swaps the colour endpoints itself.
        hideAnimator.setValues(
                PropertyValuesHolder.ofFloat("scaleX", StartP_1, endP_1),
                PropertyValuesHolder.ofFloat("scaleY", startP_2, endP_2),
                PropertyValuesHolder.ofFloat("alphaAnimator", 0.15F, 0.10F),
                PropertyValuesHolder.ofFloat("blurAnimator", 0.03F, 0.04F),
                PropertyValuesHolder.ofFloat("mLimitX", 1F, 1F),
                PropertyValuesHolder.ofFloat("mLimitY", 5F, 8F),

                PropertyValuesHolder.ofFloat("mRadiusBlur", 12F, 15F),

                PropertyValuesHolder.ofFloat("mRadiusProportional", 0.82F, 0.7F),
                PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0.0F, 1.0F)
        );
        hideAnimator.start();
    }

    /**
     * Extracts the red, green and blue bytes and discards alpha; for example, 0xFF336699 gives
     * [51, 102, 153].
     */
    public int[] splitColor(int color) {
        return new int[]{(color >> 16) & 0x0ff, (color >> 8) & 0x0ff, color & 0x0ff};
    }
}
