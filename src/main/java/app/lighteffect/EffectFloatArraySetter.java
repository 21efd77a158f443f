/*
 * Called by ArcTransBoardEffect.setColor to pass its array unchanged to the float uniform of that
 * name.
 */
package app.lighteffect;

// setFloatUniform 的静态封装（float 数组）
public final class EffectFloatArraySetter {
    public static void setFloatArray(ArcTransBoardEffect effect, String name, float[] values) {
        effect.setFloatUniform(name, values);
    }
}
