/*
 * Static helper that forwards one named float to a LoadingDiffusionEffect's setFloatUniform.
 */
package app.lighteffect;

public final class LoadingDiffusionFloatSetter {
    public static void apply(LoadingDiffusionEffect effect, String name, float value) {
        effect.setFloatUniform(name, value);
    }
}
