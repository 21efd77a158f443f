package app.lighteffect;

// VEC2 uniform setter for BaseColorPlateEffect
public final class ColorPlateVec2Setter {
    /**
     * Sends x and y as one two-component float uniform on the effect.
     */
    public static void setVec2(BaseColorPlateEffect effect, String name, float x, float y) {
        effect.setFloatUniform(name, x, y);
    }
}
