package app.lighteffect;

// Float array uniform setter for WavesScanEffect
public final class WavesFloatArraySetter {
    /**
     * Sends the whole array; its length must match the shader's declared size.
     */
    public static void setFloatArray(WavesScanEffect effect, String name, float[] values) {
        effect.setFloatUniform(name, values);
    }
}
