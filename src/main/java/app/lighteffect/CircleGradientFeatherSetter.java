/*
 * Static helper that forwards one named float to a CircleGradientShader's setFloatUniform.
 */
package app.lighteffect;

public final class CircleGradientFeatherSetter {
    public static void apply(CircleGradientShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
