/*
 * Wraps the waves_scan_light_effect shader as a ShaderEffectBase; each setter forwards its values
 * to one or two named uniforms, whose names must match the declarations in the shader source.
 */
package app.lighteffect;

import android.content.Context;

import androidx.annotation.Size;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class WavesScanEffect extends ShaderEffectBase {
    public WavesScanEffect(Context context) {
        super(context, R.raw.waves_scan_light_effect);
    }

    public void setAlpha(float alpha) {
        WavesFloatSetter.setFloat(this, "uAlpha", alpha);
    }

    public void setBaseLevel(float baseLevel) {
        WavesFloatSetter.setFloat(this, "uBaseLevel", baseLevel);
    }

    public void setDownGradientFactor(float downGradientFactor) {
        WavesFloatSetter.setFloat(this, "downGradientFactor", downGradientFactor);
    }

    public void setGradientFactor(float gradientFactor) {
        WavesFloatSetter.setFloat(this, "uGradientFactor", gradientFactor);
    }

    /**
     * Positions and heights are sent together as two five-float arrays, one entry per hump; sigma
     * values come separately through setHumpSigma.
     */
    public void setHumps(@Size(5) float[] humpX, @Size(5) float[] humpHeight) {
        WavesFloatArraySetter.setFloatArray(this, "uHumpX", humpX);
        WavesFloatArraySetter.setFloatArray(this, "uHumpHeight", humpHeight);
    }

    public void setHumpSigma(@Size(5) float[] humpSigma) {
        WavesFloatArraySetter.setFloatArray(this, "uHumpSigma", humpSigma);
    }

    /**
     * Width and height form the vec2 uSize.
     */
    public void setSize(float width, float height) {
        WavesVec2Setter.setVec2(this, "uSize", width, height);
    }
}
