package graphics.shader;

import android.graphics.RuntimeShader;
import android.graphics.Shader;

/**
 * Shader 工具类
 */
public final class ShaderUtils {

    /**
     * 将指定名的输入着色器的值设置到指定的着色器效果上。
     * @param shader     着色器效果。
     * @param name       要设置的输入着色器的名称。
     * @param inputShader 要设置的输入着色器。
     */
    public static void bindInputShader(RuntimeShader shader, String name, Shader inputShader) {
        // The name must match an input shader uniform declared in the runtime shader source, or
        // the call throws.
        shader.setInputShader(name, inputShader);
    }
}
