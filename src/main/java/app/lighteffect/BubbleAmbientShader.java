/*
 * Deprecated RuntimeShader whose source text comes from ShaderResourceLoader.load. Its setters
 * write an alpha, a size and three position/alpha pairs as named float and vec2 uniforms through
 * two static helpers.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

@Deprecated
public class BubbleAmbientShader extends RuntimeShader {
    public BubbleAmbientShader(Context context) {
        super(ShaderResourceLoader.load(context, R.raw.bubble_ambient_light));
    }

    public void setAlpha(float alpha) {
        BubbleAmbientFloatSetter.apply(this, "uAlpha", alpha);
    }

    /**
     * Each argument goes to the uniform of the same name in six separate calls, so if one call
     * throws, the uniforms written before it stay updated.
     */
    public void setPositionsAndAlphas(
            float startPos, float midPos, float endPos, float startAlpha, float midAlpha, float endAlpha) {
        BubbleAmbientFloatSetter.apply(this, "startPos", startPos);
        BubbleAmbientFloatSetter.apply(this, "midPos", midPos);
        BubbleAmbientFloatSetter.apply(this, "endPos", endPos);
        BubbleAmbientFloatSetter.apply(this, "startAlpha", startAlpha);
        BubbleAmbientFloatSetter.apply(this, "midAlpha", midAlpha);
        BubbleAmbientFloatSetter.apply(this, "endAlpha", endAlpha);
    }

    public void setSize(float width, float height) {
        // Width and height become the two components of a single size uniform.
        BubbleAmbientVec2Setter.apply(this, "size", width, height);
    }
}
