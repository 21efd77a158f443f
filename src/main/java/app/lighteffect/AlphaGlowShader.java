/*
 * Defines a glow shader whose source is written inline; each channel grows with the cube of the
 * vertical coordinate and is scaled by a quarter and by the uAlpha uniform, which setAlpha writes.
 */
package app.lighteffect;

import android.graphics.RuntimeShader;

public class AlphaGlowShader extends RuntimeShader {
    public AlphaGlowShader() {
        // All four channels get the same value, so at fragCoord.y 1 and uAlpha 1 each channel is 1
        // * 0.25 * 1 = 0.25, and at y 2 it is 8 * 0.25 = 2.
        super("uniform float uAlpha;\n"
                + "half4 main(float2 fragCoord) {\n"
                + "    return half4(1.) * pow(fragCoord.y, 3.) * 0.25 * uAlpha;\n"
                + "}\n");
    }

    /**
     * The name must match the uniform declared in the source above, or
     * RuntimeShader.setFloatUniform throws IllegalArgumentException.
     */
    public void setAlpha(float alpha) {
        AlphaGlowFloatSetter.apply(this, "uAlpha", alpha);
    }
}
