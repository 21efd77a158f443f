package app.lighteffect;

// Float uniform setter for GradientBoardMaskEffect
public final class ExtraFloatSetter {
    /**
     * Forwards one float to GradientBoardMaskEffect's setFloatUniform unchanged.
     */
    public static void setFloat(GradientBoardMaskEffect effect, String name, float value) {
        effect.setFloatUniform(name, value);
    }
}
