/*
 * Static helper that forwards one named float to an AlphaGlowShader's setFloatUniform.
 */
package app.lighteffect;

public final class AlphaGlowFloatSetter {
    public static void apply(AlphaGlowShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
