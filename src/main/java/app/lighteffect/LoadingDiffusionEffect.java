/*
 * Configures a loading diffusion effect built on ShaderEffectBase. Its setters write an alpha, a
 * normalized color and a diffusion progress as named uniforms through two static helpers.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class LoadingDiffusionEffect extends ShaderEffectBase {
    public LoadingDiffusionEffect(Context context) {
        super(context, R.raw.loading_diffusion_shader);
    }

    public void setAlpha(float alpha) {
        LoadingDiffusionFloatSetter.apply(this, "uAlpha", alpha);
    }

    public void setColor(int color) {
        // The bytes are unpacked and normalized inline rather than through a setColorRgba. For
        // example, 0xFF00FF00 gives 0, 1, 0 and 1 in r, g, b, a order, because alpha comes from
        // the top byte but is passed last.
        LoadingDiffusionColorSetter.apply(
                this,
                "uColor",
                ((color >> 16) & 0xFF) / 255.0f,
                ((color >> 8) & 0xFF) / 255.0f,
                (color & 0xFF) / 255.0f,
                ((color >> 24) & 0xFF) / 255.0f
        );
    }

    public void setDiffusionProgress(float progress) {
        LoadingDiffusionFloatSetter.apply(this, "uDiffusionProgress", progress);
    }
}
