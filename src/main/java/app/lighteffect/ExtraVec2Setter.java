package app.lighteffect;

// VEC2 uniform setter for GradientBoardMaskEffect
public final class ExtraVec2Setter {
    /**
     * Sends x and y as one two-component float uniform on the effect.
     */
    public static void setVec2(GradientBoardMaskEffect effect, String name, float x, float y) {
        effect.setFloatUniform(name, x, y);
    }
}
