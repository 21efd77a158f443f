/*
 * A RuntimeShader compiled from the flow_trial2 source read by ShaderResourceLoader, with setters
 * for alpha, length, position and three pairs of vec2 control points.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

public class FlowTrialShader extends RuntimeShader {
    public FlowTrialShader(Context context) {
        super(ShaderResourceLoader.load(context, R.raw.flow_trial2));
    }

    public void setAlpha(float alpha) {
        ShaderFloatSetter.setFloat(this, "uAlpha", alpha);
    }

    /**
     * Reads four floats: cp[0] and cp[1] form the first point and cp[2] and cp[3] the second; an
     * array shorter than four throws ArrayIndexOutOfBoundsException.
     */
    public void setHorCP(float cp[]){
        ShaderVec2Setter.setVec2(this, "uHorCP1", cp[0], cp[1]);
        ShaderVec2Setter.setVec2(this, "uHorCP2", cp[2], cp[3]);
    }

    public void setLength(float length) {
        ShaderFloatSetter.setFloat(this, "uLength", length);
    }

    public void setPos(float pos) {
        ShaderFloatSetter.setFloat(this, "uPos", pos);
    }

    public void setVerCP(float cp[]){
        ShaderVec2Setter.setVec2(this, "uVerCP1", cp[0], cp[1]);
        ShaderVec2Setter.setVec2(this, "uVerCP2", cp[2], cp[3]);
    }

    public void setVerIndentCP(float cp[]){
        ShaderVec2Setter.setVec2(this, "uVerIndentCP1", cp[0], cp[1]);
        ShaderVec2Setter.setVec2(this, "uVerIndentCP2", cp[2], cp[3]);
    }
}
