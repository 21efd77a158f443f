/*
 * Configures a flow trail color effect built on ShaderEffectBase. Its setters write an alpha, a
 * normalized color, a length, a position and three sets of control points as named uniforms. A
 * packed color goes through setColor, which unpacks it and hands the bytes to setColorRgba, and
 * setColorRgba scales them to 0..1. Each control-point setter splits a four-element array into two
 * vec2 uniforms.
 */
package app.lighteffect;

import android.content.Context;

import androidx.annotation.ColorInt;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class FlowTrialColorEffect extends ShaderEffectBase {
    public FlowTrialColorEffect(Context context) {
        super(context, R.raw.flow_trial_color);
    }

    public void setAlpha(float alpha) {
        FlowTrialFloatSetter.apply(this, "uAlpha", alpha);
    }

    public void setColor(@ColorInt int color) {
        // The masked shifts unpack an ARGB int, so 0xFF00FF80 gives r 0, g 255, b 128 and a 255,
        // with alpha passed last.
        setColorRgba((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, (color >> 24) & 0xFF);
    }

    /**
     * Dividing by 255 maps each byte into 0..1, for example 128 to about 0.502; there is no
     * clamping.
     */
    public void setColorRgba(int r, int g, int b, int a) {
        FlowTrialColorSetter.apply(
                this,
                "uColor",
                r / 255.0f,
                g / 255.0f,
                b / 255.0f,
                a / 255.0f
        );
    }

    /**
     * Only indexes 0 to 3 are read, with [0],[1] forming uHorCP1 and [2],[3] forming uHorCP2. An
     * array of length 2 writes uHorCP1 and then throws ArrayIndexOutOfBoundsException, a null
     * array throws NullPointerException, and elements past index 3 are ignored.
     */
    public void setHorizontalControlPoints(float[] controlPoints) {
        FlowTrialVec2Setter.apply(this, "uHorCP1", controlPoints[0], controlPoints[1]);
        FlowTrialVec2Setter.apply(this, "uHorCP2", controlPoints[2], controlPoints[3]);
    }

    public void setLength(float length) {
        FlowTrialFloatSetter.apply(this, "uLength", length);
    }

    public void setPosition(float position) {
        FlowTrialFloatSetter.apply(this, "uPos", position);
    }

    /**
     * This uses the same four-element, two-pair layout as setHorizontalControlPoints.
     */
    public void setVerticalControlPoints(float[] controlPoints) {
        FlowTrialVec2Setter.apply(this, "uVerCP1", controlPoints[0], controlPoints[1]);
        FlowTrialVec2Setter.apply(this, "uVerCP2", controlPoints[2], controlPoints[3]);
    }

    /**
     * This also uses the four-element layout: [0],[1] form the first point and [2],[3] the second.
     */
    public void setVerticalIndentControlPoints(float[] controlPoints) {
        FlowTrialVec2Setter.apply(this, "uVerIndentCP1", controlPoints[0], controlPoints[1]);
        FlowTrialVec2Setter.apply(this, "uVerIndentCP2", controlPoints[2], controlPoints[3]);
    }
}
