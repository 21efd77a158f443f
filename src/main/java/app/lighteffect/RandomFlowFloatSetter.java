/*
 * RandomFlowShader's scalar setters all route through this, including uWavePos on every frame.
 */
package app.lighteffect;

// Float uniform setter: RandomFlowShader
public final class RandomFlowFloatSetter {
    public static void setFloat(RandomFlowShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
