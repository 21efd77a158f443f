/*
 * Configures a background diffusion effect built on ShaderEffectBase, whose constructor receives
 * the context and a fixed resource id. Each setter writes one named uniform through a float, int,
 * vec2 or color static helper. Colors arrive as packed ints and leave as four floats in 0..1,
 * while the other values pass through unchanged.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class BackgroundDiffusionEffect extends ShaderEffectBase {
    public BackgroundDiffusionEffect(Context context) {
        super(context, R.raw.background_diffusion_in);
    }

    public void setColor(int color) {
        // Shifts pick out each byte of an ARGB int, and the 0xFF mask drops the sign bits that >>
        // copies in. For example, 0x80FF4000 gives r 255, g 64, b 0 and a 128, with alpha read
        // from the top byte but passed last.
        setColorRgba((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, (color >> 24) & 0xFF);
    }

    /**
     * Dividing by 255 maps 0..255 to 0..1, so 128 becomes about 0.502; inputs outside 0..255 are
     * not clamped.
     */
    public void setColorRgba(int r, int g, int b, int a) {
        BackgroundDiffusionColorSetter.apply(
                this,
                "uColor",
                r / 255.0f,
                g / 255.0f,
                b / 255.0f,
                a / 255.0f
        );
    }

    public void setDiffusionHeightScale(float scale) {
        BackgroundDiffusionFloatSetter.apply(this, "uDiffusionHeightScale", scale);
    }

    public void setDiffusionInGradientWidth(float width) {
        BackgroundDiffusionFloatSetter.apply(this, "uDiffusionInGradientWidth", width);
    }

    public void setDiffusionPosition(float x, float y) {
        BackgroundDiffusionVec2Setter.apply(this, "uDiffusionPos", x, y);
    }

    public void setDiffusionSize(float width, float height) {
        BackgroundDiffusionVec2Setter.apply(this, "uDiffusionSize", width, height);
    }

    public void setDiffusionWidthScale(float scale) {
        BackgroundDiffusionFloatSetter.apply(this, "uDiffusionWidthScale", scale);
    }

    public void setEffectType(int value) {
        // This is the only setter here that writes an int uniform rather than a float one.
        BackgroundDiffusionIntSetter.apply(this, "uEffectType", value);
    }

    public void setOuterAlpha(float alpha) {
        BackgroundDiffusionFloatSetter.apply(this, "uOuterAlpha", alpha);
    }
}
