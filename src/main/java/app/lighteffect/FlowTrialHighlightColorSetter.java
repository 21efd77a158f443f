/*
 * Static helper that passes four normalized color components to a FlowTrialHighlightShader as one
 * four-float uniform.
 */
package app.lighteffect;

public final class FlowTrialHighlightColorSetter {
    public static void apply(
            FlowTrialHighlightShader shader,
            String name,
            float redNormalized,
            float greenNormalized,
            float blueNormalized,
            float alphaNormalized
    ) {
        shader.setFloatUniform(name, redNormalized, greenNormalized, blueNormalized, alphaNormalized);
    }
}
