package app.lighteffect;

// Int uniform setter for GradientBoardMaskEffect
public final class ExtraIntSetter {
    /**
     * Forwards one int to GradientBoardMaskEffect's setIntUniform unchanged.
     */
    public static void setInt(GradientBoardMaskEffect effect, String name, int value) {
        effect.setIntUniform(name, value);
    }
}
