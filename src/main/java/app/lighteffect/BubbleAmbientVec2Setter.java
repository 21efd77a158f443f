/*
 * Static helper that writes two floats as one vec2 uniform on a BubbleAmbientShader.
 */
package app.lighteffect;

public final class BubbleAmbientVec2Setter {
    public static void apply(BubbleAmbientShader shader, String name, float x, float y) {
        shader.setFloatUniform(name, x, y);
    }
}
