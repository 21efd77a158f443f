/*
 * Sends two floats as one vec2 uniform; ArcTransBoardEffect uses it for iResolution.
 */
package app.lighteffect;

// setFloatUniform 的静态封装（Vec2）
public final class EffectVec2Setter {
    public static void setVec2(ArcTransBoardEffect effect, String name, float x, float y) {
        effect.setFloatUniform(name, x, y);
    }
}
