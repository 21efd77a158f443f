/*
 * Static helper that passes four normalized color components to a LoadingDiffusionEffect as one
 * four-float uniform.
 */
package app.lighteffect;

public final class LoadingDiffusionColorSetter {
    public static void apply(
            LoadingDiffusionEffect effect,
            String name,
            float rNormalized,
            float gNormalized,
            float bNormalized,
            float aNormalized
    ) {
        effect.setFloatUniform(name, rNormalized, gNormalized, bNormalized, aNormalized);
    }
}
