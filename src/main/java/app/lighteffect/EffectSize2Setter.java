package app.lighteffect;

// Vec2 (size) uniform setter for FluctuateBoardEffect
public final class EffectSize2Setter {
    /**
     * Forwards x and y as a two-component float uniform on the effect.
     */
    public static void setVec2(FluctuateBoardEffect effect, String name, float x, float y) {
        effect.setFloatUniform(name, x, y);
    }
}
