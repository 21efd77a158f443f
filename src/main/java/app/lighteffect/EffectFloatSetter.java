/*
 * ArcTransBoardEffect's scalar setters route through this: brightness, both radii, displacement
 * speed and iTime.
 */
package app.lighteffect;

// setFloatUniform 的静态封装（float）
public final class EffectFloatSetter {
    public static void setFloat(ArcTransBoardEffect effect, String name, float value) {
        effect.setFloatUniform(name, value);
    }
}
