/*
 * Sends an int uniform to ArcTransBoardEffect; setArcMoving uses it for its 1/0 flag.
 */
package app.lighteffect;

public final class EffectIntSetter {
    public static void setInt(ArcTransBoardEffect effect, String name, int value) {
        effect.setIntUniform(name, value);
    }
}
