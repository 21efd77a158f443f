/*
 * Static helper that writes two floats as one vec2 uniform on a BubbleGradientEffect.
 */
package app.lighteffect;

public final class BubbleGradientVec2Setter {
    public static void apply(BubbleGradientEffect effect, String name, float x, float y) {
        effect.setFloatUniform(name, x, y);
    }
}
