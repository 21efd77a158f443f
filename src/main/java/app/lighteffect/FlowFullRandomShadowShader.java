/*
 * RuntimeShader built from the source text that ShaderResourceLoader.load returns. Its two setters
 * each write one float uniform, the shadow intensity or the shadow size, through
 * FlowFullRandomShadowFloatSetter, and neither depends on the other having been called.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

public class FlowFullRandomShadowShader extends RuntimeShader {
    public FlowFullRandomShadowShader(Context context) {
        super(ShaderResourceLoader.load(context, R.raw.flow_full_random_shadow));
    }

    public void setShadowIntensity(float intensity) {
        FlowFullRandomShadowFloatSetter.apply(this, "uShadowIntensity", intensity);
    }

    public void setShadowSize(float size) {
        FlowFullRandomShadowFloatSetter.apply(this, "uShadowSize", size);
    }
}
