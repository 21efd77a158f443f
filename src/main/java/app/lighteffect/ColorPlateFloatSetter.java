package app.lighteffect;

// Float uniform setter for BaseColorPlateEffect
public final class ColorPlateFloatSetter {
    /**
     * Forwards one float to BaseColorPlateEffect's setFloatUniform unchanged.
     */
    public static void setFloat(BaseColorPlateEffect effect, String name, float value) {
        effect.setFloatUniform(name, value);
    }
}
