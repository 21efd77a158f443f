/*
 * Manages a border highlight effect for a view, with the same life cycle as the ambient variant.
 * create keeps a weak view reference. initEffect, through withView, builds the effect once,
 * installs it in an EffectHostDrawable and routes invalidation and frame callbacks to
 * postInvalidate. All setters pass through withEffect, which drops them before initEffect, while
 * effects are disabled, or after the effect is collected, and they then return this. Unlike the
 * ambient variant, there is no device support check, and withEffect logs nothing when it skips.
 */
package app.effect.drawable;

import android.view.View;

import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import lighteffect.EffectHostDrawable;

import common.EffectConfig;

public class BorderHighLightDrawable extends BaseEffectDrawable {
    /**
     * Null until createEffect runs, and it doubles as the "initialised" flag that withEffect
     * checks.
     */
    private WeakReference<BorderHighLightEffect> effectRef;
    public static BorderHighLightDrawable create(View view) {
        BorderHighLightDrawable borderHighLightDrawable = new BorderHighLightDrawable();
        borderHighLightDrawable.viewRef = new WeakReference<>(view);
        return borderHighLightDrawable;
    }
    /**
     * Skips action silently when the effect is missing, effects are disabled or the referent has
     * been cleared.
     */
    private void withEffect(Consumer<BorderHighLightEffect> action) {
        if (this.effectRef == null || !EffectConfig.getInstance().isEnabled()) {
            return;
        }
        BorderHighLightEffect effect = this.effectRef.get();
        if (effect != null) {
            action.accept(effect);
        }
    }
    /**
     * postInvalidate lets the effect trigger redraws from any thread; nothing happens once the
     * view is gone.
     */
    private void invalidate() {
        View view = this.viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }
    /**
     * The frame time is not used; every frame only schedules a redraw.
     */
    private void onFrame(long frameTime) {
        View view = this.viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }
    /**
     * The null check makes a second initEffect a no-op that keeps the first effect and host.
     * Unlike addAmbientLight, no capability check runs, so creation only needs a live view.
     */
    private void createEffect(View view) {
        if (this.effectRef == null) {
            BorderHighLightEffect effect = new BorderHighLightEffect(view.getContext());
            this.drawable = new EffectHostDrawable();
            this.drawable.setEffect(effect);
            this.effectRef = new WeakReference<>(effect);
            effect.setInvalidator(() -> invalidate());
            effect.setFrameCallback(frameTime -> onFrame(frameTime));
        }
    }
    private static void disableEffect(BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.setEnabled(false);
    }
    private static void applyColors(int[] colors, float[] stops, BorderHighLightEffect effect) {
        effect.setColors(colors, stops);
    }
    private static void applyEffectVisible(boolean visible, BorderHighLightEffect effect) {
        effect.setEffectVisible(visible);
    }
    /**
     * setSize ends here, passing both floats to q0 unchanged.
     */
    private static void applyFloatPair(float first, float second, BorderHighLightEffect effect) {
        effect.q0(first, second);
    }
    private static void applyRect(int left, int top, int right, int bottom, BorderHighLightEffect effect) {
        effect.setRect(left, top, right, bottom);
    }
    /**
     * setIntPair ends here, passing the two ints to v0 followed by two zero floats.
     */
    private static void applyIntPair(int first, int second, BorderHighLightEffect effect) {
        effect.v0(first, second, 0.0f, 0.0f);
    }
    private static void applyFloat(float value, BorderHighLightEffect effect) {
        effect.setScale(value);
    }
    private static void enableEffect(BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.setEnabled(true);
    }
    @Override 
    public BorderHighLightDrawable setEffectVisible(boolean visible) { withEffect(effect -> applyEffectVisible(visible, effect)); return this; }
    @Override 
    public BorderHighLightDrawable setColors(int[] colors, float[] stops) { withEffect(effect -> applyColors(colors, stops, effect)); return this; }
    @Override public BorderHighLightDrawable setIntPair(int first, int second) { withEffect(effect -> applyIntPair(first, second, effect)); return this; } 
    /**
     * Because creation goes through withView, a disabled config or a collected view leaves the
     * effect uncreated, and every later setter is dropped.
     */
    @Override public BorderHighLightDrawable initEffect() { withView(view -> createEffect(view)); return this; } 
    @Override 
    public BorderHighLightDrawable setRect(int left, int top, int right, int bottom) { withEffect(effect -> applyRect(left, top, right, bottom, effect)); return this; }
    /**
     * disable and enable only flip setEnabled on an existing effect; before initEffect they do
     * nothing.
     */
    @Override public BorderHighLightDrawable disable() { withEffect(effect -> disableEffect(effect)); return this; } 
    @Override public BorderHighLightDrawable enable() { withEffect(effect -> enableEffect(effect)); return this; } 
    @Override public BorderHighLightDrawable setSize(float first, float second) { withEffect(effect -> applyFloatPair(first, second, effect)); return this; } 
    @Override 
    public BorderHighLightDrawable setScale(float value) { withEffect(effect -> applyFloat(value, effect)); return this; }
}
