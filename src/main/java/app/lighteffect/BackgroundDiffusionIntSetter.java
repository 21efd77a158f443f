/*
 * Static helper that forwards one named int to a BackgroundDiffusionEffect's setIntUniform.
 */
package app.lighteffect;

public final class BackgroundDiffusionIntSetter {
    public static void apply(BackgroundDiffusionEffect effect, String name, int value) {
        effect.setIntUniform(name, value);
    }
}
