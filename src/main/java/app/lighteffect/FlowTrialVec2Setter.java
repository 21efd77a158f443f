/*
 * Static helper that writes two floats as one vec2 uniform on a FlowTrialColorEffect.
 */
package app.lighteffect;

public final class FlowTrialVec2Setter {
    public static void apply(FlowTrialColorEffect effect, String name, float x, float y) {
        effect.setFloatUniform(name, x, y);
    }
}
