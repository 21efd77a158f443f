package app.lighteffect;

// Integer uniform setter for BaseColorPlateEffect
public final class ColorPlateIntSetter {
    /**
     * Forwards an int, which callers use for counts and 0/1 flags, to setIntUniform.
     */
    public static void setInt(BaseColorPlateEffect effect, String name, int value) {
        effect.setIntUniform(name, value);
    }
}
