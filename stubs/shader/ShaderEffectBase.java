// Stand-in for the phone maker's light-effect library: an effect is a runtime shader made from the
// shader text in a raw resource; its uniforms are set through RuntimeShader's setters.
package shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import util.ShaderResourceLoader;

public class ShaderEffectBase extends RuntimeShader {
    public ShaderEffectBase(Context context, int shaderResId) {
        super(ShaderResourceLoader.load(context, shaderResId));
    }
}
