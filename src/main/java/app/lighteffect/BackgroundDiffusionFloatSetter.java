/*
 * Static helper that forwards one named float to a BackgroundDiffusionEffect's setFloatUniform.
 */
package app.lighteffect;

public final class BackgroundDiffusionFloatSetter {
    public static void apply(BackgroundDiffusionEffect effect, String name, float value) {
        effect.setFloatUniform(name, value);
    }
}
