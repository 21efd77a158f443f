/*
 * Static helper that forwards one named float to a FlowFullRandomShadowShader's setFloatUniform.
 */
package app.lighteffect;

public final class FlowFullRandomShadowFloatSetter {
    public static void apply(FlowFullRandomShadowShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
