package app.lighteffect;

// VEC2 uniform setter for WavesScanEffect
public final class WavesVec2Setter {
    /**
     * Sends x and y as one two-component float uniform on the effect.
     */
    public static void setVec2(WavesScanEffect effect, String name, float x, float y) {
        effect.setFloatUniform(name, x, y);
    }
}
