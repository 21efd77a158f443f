/*
 * Static helper that passes four already-normalized color components to a
 * BackgroundDiffusionEffect as one four-float uniform.
 */
package app.lighteffect;

public final class BackgroundDiffusionColorSetter {
    public static void apply(
            BackgroundDiffusionEffect effect,
            String name,
            float rNormalized,
            float gNormalized,
            float bNormalized,
            float aNormalized
    ) {
        effect.setFloatUniform(name, rNormalized, gNormalized, bNormalized, aNormalized);
    }
}
