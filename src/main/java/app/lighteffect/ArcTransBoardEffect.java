/*
 * Wraps the arc_trans_board_light shader as a ShaderEffectBase and exposes typed setters, each
 * forwarding one value to a named uniform through the static setter helpers.
 */
package app.lighteffect;

import android.content.Context;

import androidx.annotation.Size;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class ArcTransBoardEffect extends ShaderEffectBase {
    public ArcTransBoardEffect(Context context) {
        super(context, R.raw.arc_trans_board_light);
    }

    public void setArcMoving(boolean arcMoving) {
        // The uniform is an int, so the flag is sent as 1 or 0.
        EffectIntSetter.setInt(this, "isArcMoving", arcMoving ? 1 : 0);
    }

    public void setBrightness(float brightness) {
        EffectFloatSetter.setFloat(this, "brightness", brightness);
    }

    public void setColor(@Size(3) float[] color) {
        EffectFloatArraySetter.setFloatArray(this, "color", color);
    }

    public void setInsideRadius(float insideRadius) {
        EffectFloatSetter.setFloat(this, "insideRadius", insideRadius);
    }

    public void setOuterRadius(float outerRadius) {
        EffectFloatSetter.setFloat(this, "outerRadius", outerRadius);
    }

    /**
     * Width and height go to the single vec2 uniform iResolution.
     */
    public void setResolution(float width, float height) {
        EffectVec2Setter.setVec2(this, "iResolution", width, height);
    }

    public void setDisplacementSpeed(float displacementSpeed) {
        EffectFloatSetter.setFloat(this, "displacementSpeed", displacementSpeed);
    }

    /**
     * Sets iTime to the given value; nothing in this class advances it between frames.
     */
    public void setTime(float time) {
        EffectFloatSetter.setFloat(this, "iTime", time);
    }
}
