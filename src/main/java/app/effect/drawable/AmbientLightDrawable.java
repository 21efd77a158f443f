/*
 * Drives an ambient light effect drawn for a host view. create stores only a weak view reference,
 * and initAmbient later builds the effect once, installs it in an EffectHostDrawable that draw
 * delegates to, and routes the effect's invalidate and frame callbacks to postInvalidate on the
 * view. Every setter funnels through withEffect, which does nothing until initAmbient has
 * succeeded, while EffectConfig reports effects disabled, or once the effect has been collected.
 * Each setter returns this for chaining. startAnimation gives the effect an
 * AmbientLightAnimationListener that calls back into withView when the animation ends.
 */
package app.effect.drawable;

import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import support.EffectSupport;
import support.ViewAnimUtil;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import lighteffect.EffectHostDrawable;

import common.EffectConfig;
import common.EffectLog;

public class AmbientLightDrawable extends BaseEffectDrawable {
    /**
     * Stays null until addAmbientLight creates the effect, so withEffect treats null as "not
     * initialised" and skips the call.
     */
    protected WeakReference<AmbientLightEffect> effectRef;
    /**
     * Only the view is captured here and no effect exists yet, so setters called before
     * initAmbient are silently dropped.
     */
    public static AmbientLightDrawable create(View view) {
        AmbientLightDrawable ambientLightDrawable = new AmbientLightDrawable();
        ambientLightDrawable.viewRef = new WeakReference<>(view);
        return ambientLightDrawable;
    }
    /**
     * Runs action only when effectRef is set, effects are enabled and the weak referent is still
     * alive; otherwise it returns without doing anything.
     */
    private void withEffect(Consumer<AmbientLightEffect> action) {
        if (this.effectRef == null || !EffectConfig.getInstance().isEnabled()) {
            EffectLog.debug("AmbientLightDrawable", "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
            return;
        }
        AmbientLightEffect effect = this.effectRef.get();
        if (effect != null) {
            action.accept(effect);
        }
    }
    /**
     * postInvalidate is used because the effect may call this off the UI thread; a cleared view
     * reference makes it a no-op.
     */
    private void invalidate() {
        View view = this.viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }
    /**
     * frameTime is not used; each frame just schedules a redraw, the same as invalidate.
     */
    private void onFrame(long frameTime) {
        View view = this.viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }
    /**
     * The effectRef null check keeps repeated initAmbient calls from creating a second effect.
     * When the device lacks support, effectRef stays null, so a later initAmbient repeats the
     * support check.
     */
    private void addAmbientLight(View view) {
        if (this.effectRef == null) {
            if (EffectSupport.isAmbientSupported(view.getContext())) {
                AmbientLightEffect multipleAmbientEffect = new AmbientLightEffect(view.getContext());
                this.drawable = new EffectHostDrawable();
                this.drawable.setEffect(multipleAmbientEffect);
                this.effectRef = new WeakReference<>(multipleAmbientEffect);
                // Callbacks are registered after drawable and effectRef are set, so a redraw they
                // trigger already finds the host drawable in place.
                multipleAmbientEffect.setInvalidator(() -> invalidate());
                multipleAmbientEffect.setFrameCallback(frameTime -> onFrame(frameTime));
                return;
            }
            EffectLog.info("AmbientLightDrawable", "addAmbientLight: 当前环境不支持环境光");
        }
    }
    private static void applyIntFloats(int key, float value1, float value2, float value3, AmbientLightEffect effect) {
        effect.setAmbientGlow(key, value1, value2, value3);
    }
    private static void applyNineValues(int key, float value1, float value2, float value3, float value4, float value5, float value6, float value7, float value8, AmbientLightEffect multipleAmbientEffect) {
        multipleAmbientEffect.setAmbientParams(key, value1, value2, value3, value4, value5, value6, value7, value8);
    }
    private static void applyFlagInt(boolean enabled, int value, AmbientLightEffect effect) {
        effect.setAmbient(enabled, value);
    }
    /**
     * Each call creates a new listener bound to this drawable and this effect, so the end hook
     * later reaches the view through withView.
     */
    private void applyAnimation(int type, AmbientLightEffect effect) {
        effect.startAnimation(type, new AmbientLightAnimationListener(this, effect));
    }
    /**
     * setAlphaParam reaches the effect's setAlphaParam, while setFloatParam reaches its setFloatParam through applyFloatParam. The two are
     * not interchangeable.
     */
    private static void applyFloat(int key, float value, AmbientLightEffect multipleAmbientEffect) {
        multipleAmbientEffect.setAlphaParam(key, value);
    }
    private static void applyIntPair(int x, int y, AmbientLightEffect effect) {
        effect.setCoordinates(x, y);
    }
    private static void applyFloatParam(int key, float value, AmbientLightEffect multipleAmbientEffect) {
        multipleAmbientEffect.setFloatParam(key, value);
    }
    private static void applyGradient(int type, int[] colors, float[] positions, float[] values, AmbientLightEffect multipleAmbientEffect) {
        multipleAmbientEffect.setGradientColors(type, colors, positions, values);
    }
    /**
     * Gated on isRunning(), the same check AmbientLightAnimationListener uses before the end hook, so
     * start and end hooks pair up.
     */
    private static void animateView(AmbientLightEffect multipleAmbientEffect, View view) {
        if (multipleAmbientEffect.isRunning()) {
            ViewAnimUtil.onEffectStart(view, multipleAmbientEffect.getAnimationDuration(), 2, 1);
        }
    }
    /**
     * The view hook runs before setStyle(style). A missing view skips only the hook, and the style is
     * still applied.
     */
    private void applyStyle(int style, AmbientLightEffect multipleAmbientEffect) {
        withView(view -> animateView(multipleAmbientEffect, view));
        multipleAmbientEffect.setStyle(style);
    }
    private static void applyBorderParams(int key, float value1, float value2, float value3, float value4, AmbientLightEffect effect) {
        effect.setBorderParams(key, value1, value2, value3, value4);
    }
    /**
     * setRingParams takes one more value than setBorderParams and reaches the effect's setRingParams instead of setBorderParams.
     */
    private static void applyBorderParamsFull(int key, float value1, float value2, float value3, float value4, float value5, AmbientLightEffect multipleAmbientEffect) {
        multipleAmbientEffect.setRingParams(key, value1, value2, value3, value4, value5);
    }
    /**
     * setAmbientGlow, setAlphaParam and setRingParams are not part of EffectApi, so they can only
     * be called on an AmbientLightDrawable reference.
     */
    public AmbientLightDrawable setAmbientGlow(int key, float value1, float value2, float value3) {
        withEffect(effect -> applyIntFloats(key, value1, value2, value3, effect));
        return this;
    }
    @Override public AmbientLightDrawable setGradientColors(int type, int[] colors, float[] positions, float[] values) {
        withEffect(effect -> applyGradient(type, colors, positions, values, effect));
        return this;
    }
    @Override 
    public AmbientLightDrawable setFloatParam(int key, float value) { 
        withEffect(effect -> applyFloatParam(key, value, effect)); 
        return this; 
    }
    /**
     * Calls go withEffect, then applyStyle, then withView, so both the effect gate and the view
     * gate apply to the start hook.
     */
    @Override public AmbientLightDrawable setStyle(int style) { withEffect(effect -> applyStyle(style, effect)); return this; }
    public AmbientLightDrawable setAlphaParam(int key, float value) { 
        withEffect(effect -> applyFloat(key, value, effect));
        return this; 
    }
    public AmbientLightDrawable setRingParams(int key, float value1, float value2, float value3, float value4, float value5) {
        withEffect(effect -> applyBorderParamsFull(key, value1, value2, value3, value4, value5, effect));
        return this;
    }
    @Override 
    public AmbientLightDrawable setAmbient(boolean enabled, int value) {
        // When EffectSupport.isToggleSupported() is false, the toggle is skipped entirely, even if
        // the effect exists; both branches return this.
        if (EffectSupport.isToggleSupported()) {
            withEffect(effect -> applyFlagInt(enabled, value, effect));
        } else {
            return this;
        }
        return this; 
    }
    @Override public AmbientLightDrawable setAmbientParams(int key, float value1, float value2, float value3, float value4, float value5, float value6, float value7, float value8) { withEffect(effect -> applyNineValues(key, value1, value2, value3, value4, value5, value6, value7, value8, effect)); return this; }
    @Override 
    public AmbientLightDrawable setBorderParams(int key, float value1, float value2, float value3, float value4) { 
        withEffect(effect -> applyBorderParams(key, value1, value2, value3, value4, effect));
        return this; 
    }
    /**
     * Goes through withView, so a disabled config or a collected view leaves the effect uncreated.
     * The view's context feeds both the support check and the effect constructor.
     */
    @Override public AmbientLightDrawable initAmbient() { withView(view -> addAmbientLight(view)); return this; }
    @Override
    public AmbientLightDrawable setCoordinates(int x, int y) {
        withEffect(effect -> applyIntPair(x, y, effect));
        return this;
    }
    @Override
    public AmbientLightDrawable startAnimation(int type) {
        withEffect(effect -> applyAnimation(type, effect));
        return this;
    }
}
