package app.lighteffect;

// Float array uniform setter for BaseColorPlateEffect
public final class ColorPlateFloatArraySetter {
    /**
     * Sends the whole array; its length must match the shader's declared size.
     */
    public static void setFloatArray(BaseColorPlateEffect effect, String name, float[] values) {
        effect.setFloatUniform(name, values);
    }
}
