/*
 * FlowTrialShader sends each of its six control points through this as two floats.
 */
package app.lighteffect;

// setFloatUniform 的静态封装（Vec2）
public final class ShaderVec2Setter {
    public static void setVec2(FlowTrialShader shader, String name, float x, float y) {
        shader.setFloatUniform(name, x, y);
    }
}
