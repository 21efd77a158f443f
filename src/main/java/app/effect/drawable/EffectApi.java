/*
 * Defines the interface EffectDrawable calls through, combining the setters of both the ambient
 * light and border highlight effects with drawing hooks. Each setter is typed to return the
 * concrete drawable it belongs to. BaseEffectDrawable returns null for all setters, and each
 * subclass overrides only its own group and returns this.
 */
package app.effect.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

public interface EffectApi {
    AmbientLightDrawable setGradientColors(int type, int[] colors, float[] positions, float[] values);

    AmbientLightDrawable setFloatParam(int key, float value);

    BorderHighLightDrawable setEffectVisible(boolean visible);

    BorderHighLightDrawable setColors(int[] colors, float[] stops);

    BorderHighLightDrawable setIntPair(int first, int second);

    /**
     * updateBounds, applyAlpha, applyColorFilter, getOpacityValue and drawOn expose Drawable
     * operations, so callers need no cast to Drawable.
     */
    void updateBounds(Rect rect);

    AmbientLightDrawable setStyle(int style);

    void applyAlpha(int alpha);

    BorderHighLightDrawable initEffect();

    BorderHighLightDrawable setRect(int left, int top, int right, int bottom);

    AmbientLightDrawable setAmbient(boolean enabled, int value);

    void applyColorFilter(ColorFilter colorFilter);

    AmbientLightDrawable setAmbientParams(int key, float value1, float value2, float value3, float value4, float value5, float value6, float value7, float value8);

    AmbientLightDrawable setBorderParams(int key, float value1, float value2, float value3, float value4);

    BorderHighLightDrawable disable();

    AmbientLightDrawable initAmbient();

    AmbientLightDrawable setCoordinates(int x, int y);

    AmbientLightDrawable startAnimation(int type);

    BorderHighLightDrawable enable();

    BorderHighLightDrawable setSize(float first, float second);

    int getOpacityValue();

    BorderHighLightDrawable setScale(float scale);

    void drawOn(Canvas canvas);
}
