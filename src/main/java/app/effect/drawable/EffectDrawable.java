/*
 * Exposes a public Drawable that wraps an EffectApi chosen by type at creation and forwards each
 * call to it. Build it with create, which calls initDrawable, because effect is null until then
 * and every method dereferences it. The expected order is create, then initAmbient or
 * initBorderHighLight, then setters; setters sent before init are dropped inside the wrapped
 * drawable. Every builder method returns this rather than the inner result, so chaining never runs
 * into the inner null returns. Drawing, bounds, alpha, colour filter and opacity pass straight
 * through.
 */
package app.effect.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class EffectDrawable extends Drawable {
    /**
     * Set only by initDrawable; any call made while it is null throws NullPointerException.
     */
    protected EffectApi effect;

    public static EffectDrawable create(View view, int type) {
        EffectDrawable effectDrawable = new EffectDrawable();
        // A type other than 0 or 1 yields an effect that ignores every call and draws nothing.
        effectDrawable.initDrawable(view, type);
        return effectDrawable;
    }
    /**
     * Calling the init of the other effect type reaches a base no-op, so initAmbient on a border
     * drawable creates nothing.
     */
    public EffectDrawable initAmbient() {
        effect.initAmbient();
        return this;
    }
    public EffectDrawable initBorderHighLight() {
        effect.initEffect();
        return this;
    }
    public EffectDrawable setAmbientParams(int key, float value1, float value2, float value3, float value4, float value5, float value6, float value7, float value8) {
        effect.setAmbientParams(key, value1, value2, value3, value4, value5, value6, value7, value8);
        return this;
    }
    @Override
    public void draw(Canvas canvas) {
        // Draws nothing until the inner init has created the host drawable.
        effect.drawOn(canvas);
    }
    public EffectDrawable setAmbient(boolean enabled, int value) {
        effect.setAmbient(enabled, value);
        return this;
    }
    public EffectDrawable startAnimation(int type) {
        effect.startAnimation(type);
        return this;
    }
    public EffectDrawable disable() {
        effect.disable();
        return this;
    }
    @Override
    public int getOpacity() {
        return effect.getOpacityValue();
    }
    /**
     * Replaces any previous effect, so calling it again discards earlier configuration.
     */
    public void initDrawable(View view, int type) {
        effect = BaseEffectDrawable.createDrawable(type, view);
    }
    public EffectDrawable setCoordinates(int x, int y) {
        effect.setCoordinates(x, y);
        return this;
    }
    public EffectDrawable setFloatParam(int key, float value) {
        effect.setFloatParam(key, value);
        return this;
    }
    public EffectDrawable setGradientColors(int type, int[] colors, float[] positions, float[] values) {
        effect.setGradientColors(type, colors, positions, values);
        return this;
    }
    public EffectDrawable setColors(int[] colors, float[] stops) {
        effect.setColors(colors, stops);
        return this;
    }
    public EffectDrawable setEffectVisible(boolean visible) {
        effect.setEffectVisible(visible);
        return this;
    }
    public EffectDrawable setSize(float first, float second) {
        effect.setSize(first, second);
        return this;
    }
    public EffectDrawable setRect(int left, int top, int right, int bottom) {
        effect.setRect(left, top, right, bottom);
        return this;
    }
    /**
     * super runs first so this drawable's own bounds are updated before the inner host is resized
     * to the same rect.
     */
    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        effect.updateBounds(rect);
    }
    public EffectDrawable setIntPair(int first, int second) {
        effect.setIntPair(first, second);
        return this;
    }
    public EffectDrawable setScale(float scale) {
        effect.setScale(scale);
        return this;
    }
    public EffectDrawable setStyle(int style) {
        effect.setStyle(style);
        return this;
    }
    public EffectDrawable enable() {
        effect.enable();
        return this;
    }
    @Override
    public void setAlpha(int alpha) {
        effect.applyAlpha(alpha);
    }
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        effect.applyColorFilter(colorFilter);
    }
    public EffectDrawable setBorderParams(int key, float value1, float value2, float value3, float value4) {
        effect.setBorderParams(key, value1, value2, value3, value4);
        return this;
    }
}
