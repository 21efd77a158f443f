/*
 * Static helper that forwards one named float to a FlowTrialColorEffect's setFloatUniform.
 */
package app.lighteffect;

public final class FlowTrialFloatSetter {
    public static void apply(FlowTrialColorEffect effect, String name, float value) {
        effect.setFloatUniform(name, value);
    }
}
