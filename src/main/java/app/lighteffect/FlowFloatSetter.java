package app.lighteffect;

// Float uniform setter for FlowFullEffect
public final class FlowFloatSetter {
    /**
     * Forwards one float to FlowFullEffect's setFloatUniform unchanged.
     */
    public static void setFloat(FlowFullEffect effect, String name, float value) {
        effect.setFloatUniform(name, value);
    }
}
