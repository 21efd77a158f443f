/*
 * WavesScanEffect's four scalar setters use this: alpha, base level and both gradient factors.
 */
package app.lighteffect;

// setFloatUniform 的静态封装（float）
public final class WavesFloatSetter {
    public static void setFloat(WavesScanEffect effect, String name, float value) {
        effect.setFloatUniform(name, value);
    }
}
