/*
 * RuntimeShader whose source text is returned by ShaderResourceLoader.load for the given context.
 * Its one setter writes the feather float uniform through CircleGradientFeatherSetter.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

public class CircleGradientShader extends RuntimeShader {
    public CircleGradientShader(Context context) {
        super(ShaderResourceLoader.load(context, R.raw.circle_gradient));
    }

    public void setFeather(float feather) {
        CircleGradientFeatherSetter.apply(this, "feather", feather);
    }
}
