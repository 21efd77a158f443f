/*
 * Static helper that passes a named float array to a FluctuateBoardEffect's setFloatUniform.
 */
package app.lighteffect;

public final class FloatArrayUniformSetter {
    public static void apply(FluctuateBoardEffect effect, String key, float[] value) {
        effect.setFloatUniform(key, value);
    }
}
