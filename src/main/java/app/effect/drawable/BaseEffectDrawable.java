/*
 * Serves as the base Drawable for both effect types, with no-op defaults for every EffectApi
 * setter. It delegates drawing, bounds, alpha and colour filter to an optional EffectHostDrawable
 * held in drawable. createDrawable picks the subclass by type; subclasses set viewRef at creation
 * and drawable on init, and override only their own setters. Every base setter returns null, so
 * calling a setter that belongs to the other effect type yields null. While drawable is null,
 * nothing is painted, opacity reads 0 and alpha or filter changes are ignored.
 */
package app.effect.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import lighteffect.EffectHostDrawable;

import common.EffectConfig;
import common.EffectLog;

public class BaseEffectDrawable extends Drawable implements EffectApi {
    /**
     * The host that actually paints the effect. It stays null until a subclass's init runs, which
     * is why every delegate below checks for null.
     */
    protected EffectHostDrawable drawable;
    /**
     * Held weakly so this drawable does not keep the view alive. It is null on a plain
     * BaseEffectDrawable, which makes withView a no-op there.
     */
    protected WeakReference<View> viewRef;
    // Type 0 is the ambient light effect, type 1 the border highlight; any other type draws nothing.
    public static EffectApi createDrawable(int type, View view) {
        if (type == 0) {
            return AmbientLightDrawable.create(view);
        }
        if (type == 1) {
            return BorderHighLightDrawable.create(view);
        }
        // A fallback with neither viewRef nor drawable, so all its calls have no effect.
        return new BaseEffectDrawable();
    }
    @Override public AmbientLightDrawable setGradientColors(int type, int[] colors, float[] positions, float[] values) {return null;}
    @Override public AmbientLightDrawable setFloatParam(int key, float value) { return null; }
    @Override public BorderHighLightDrawable setEffectVisible(boolean visible) { return null; }
    @Override public BorderHighLightDrawable setColors(int[] colors, float[] stops) {return null;}
    @Override public void draw(Canvas canvas) { if (this.drawable != null) { this.drawable.draw(canvas); }}
    @Override public BorderHighLightDrawable setIntPair(int first, int second) { return null; }
    /**
     * Passes the rect to onBoundsChange directly, not through setBounds, which hands it straight
     * to the host.
     */
    @Override public void updateBounds(Rect rect) { onBoundsChange(rect); }
    @Override public AmbientLightDrawable setStyle(int style) { return null; }
    /**
     * 0 is PixelFormat.UNKNOWN, returned while no host exists.
     */
    @Override public int getOpacity() { return this.drawable != null ? this.drawable.getOpacity() : 0; }
    /**
     * applyAlpha, applyColorFilter, getOpacityValue and drawOn reach the overridable Drawable
     * methods, so EffectDrawable can use them through the interface alone.
     */
    @Override public void applyAlpha(int alpha) { setAlpha(alpha); }
    @Override public BorderHighLightDrawable initEffect() { return null; }
    @Override public BorderHighLightDrawable setRect(int left, int top, int right, int bottom) { return null; }
    @Override public AmbientLightDrawable setAmbient(boolean enabled, int value) { return null; }
    @Override public void applyColorFilter(ColorFilter colorFilter) { setColorFilter(colorFilter); }
    @Override public AmbientLightDrawable setAmbientParams(int key, float value1, float value2, float value3, float value4, float value5, float value6, float value7, float value8) { return null; }
    @Override public AmbientLightDrawable setBorderParams(int key, float value1, float value2, float value3, float value4) { return null; }
    @Override public BorderHighLightDrawable disable() { return null; }
    @Override public AmbientLightDrawable initAmbient() { return null; }
    @Override public AmbientLightDrawable setCoordinates(int x, int y) { return null; }
    @Override public AmbientLightDrawable startAnimation(int type) { return null; }
    @Override public BorderHighLightDrawable enable() { return null; }
    @Override public BorderHighLightDrawable setSize(float first, float second) { return null; }
    @Override public int getOpacityValue() { return getOpacity(); }
    @Override public BorderHighLightDrawable setScale(float scale) { return null; }
    @Override public void drawOn(Canvas canvas) { draw(canvas); }
    /**
     * Shared gate for both subclasses: runs action only if viewRef is set, effects are enabled and
     * the view has not been collected.
     */
    protected void withView(Consumer<View> action) {
        if (this.viewRef == null || !EffectConfig.getInstance().isEnabled()) {
            EffectLog.debug("BaseEffectDrawable", "ifViewNotNUll: mViewRef is null");
            return;
        }
        View view = this.viewRef.get();
        if (view != null) {
            action.accept(view);
        }
    }
    /**
     * The host receives the same rect, so the effect covers exactly this drawable's area.
     */
    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        if (this.drawable != null) {
            this.drawable.setBounds(rect);
        }
    }
    @Override public void setAlpha(int alpha) { if (this.drawable != null) { this.drawable.setAlpha(alpha); }}
    @Override public void setColorFilter(ColorFilter colorFilter) { if (this.drawable != null) { this.drawable.setColorFilter(colorFilter); }}
}
