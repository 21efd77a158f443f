/*
 * Loads the flow_full shader resource into a ShaderEffectBase and exposes one control, the uAlpha
 * uniform, through FlowFloatSetter.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class FlowFullEffect extends ShaderEffectBase {

    public FlowFullEffect(Context context) {
        super(context, R.raw.flow_full);
    }

    public void setAlpha(float alpha) {
        FlowFloatSetter.setFloat(this, "uAlpha", alpha);
    }
}
