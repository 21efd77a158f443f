/*
 * RandomFlowShader passes each of its control points through this as two separate floats.
 */
package app.lighteffect;

// VEC2 uniform setter: RandomFlowShader
public final class RandomFlowVec2Setter {
    public static void setVec2(RandomFlowShader shader, String name, float x, float y) {
        shader.setFloatUniform(name, x, y);
    }
}
