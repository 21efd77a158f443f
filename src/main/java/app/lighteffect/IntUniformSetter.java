/*
 * Static helper that forwards one named int to a FluctuateBoardEffect's setIntUniform.
 */
package app.lighteffect;

public final class IntUniformSetter {
    public static void apply(FluctuateBoardEffect effect, String key, int value) {
        effect.setIntUniform(key, value);
    }
}
