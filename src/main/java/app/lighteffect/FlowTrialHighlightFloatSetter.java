/*
 * Static helper that forwards one named float to a FlowTrialHighlightShader's setFloatUniform.
 */
package app.lighteffect;

public final class FlowTrialHighlightFloatSetter {
    public static void apply(FlowTrialHighlightShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
