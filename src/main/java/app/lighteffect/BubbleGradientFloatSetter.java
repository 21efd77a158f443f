/*
 * Static helper that forwards one named float to a BubbleGradientEffect's setFloatUniform.
 */
package app.lighteffect;

public final class BubbleGradientFloatSetter {
    public static void apply(BubbleGradientEffect effect, String name, float value) {
        effect.setFloatUniform(name, value);
    }
}
