/*
 * FlowTrialShader's alpha, length and position setters route through this.
 */
package app.lighteffect;

// setFloatUniform 的静态封装（Float）
public final class ShaderFloatSetter {
    public static void setFloat(FlowTrialShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
