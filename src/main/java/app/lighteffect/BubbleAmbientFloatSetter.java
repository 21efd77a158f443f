/*
 * Static helper that forwards one named float to a BubbleAmbientShader's setFloatUniform.
 */
package app.lighteffect;

public final class BubbleAmbientFloatSetter {
    public static void apply(BubbleAmbientShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
