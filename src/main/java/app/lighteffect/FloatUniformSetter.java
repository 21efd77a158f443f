/*
 * Static helper that forwards one named float to a FluctuateBoardEffect's setFloatUniform.
 */
package app.lighteffect;

public final class FloatUniformSetter {
    public static void apply(FluctuateBoardEffect effect, String key, float value) {
        effect.setFloatUniform(key, value);
    }
}
