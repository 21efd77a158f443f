/*
 * Configures a bubble gradient effect built on ShaderEffectBase. Its setters write three bottom
 * alphas, two area bottoms derived from one scale, and a size, all as named uniforms through
 * static float and vec2 helpers.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class BubbleGradientEffect extends ShaderEffectBase {
    public BubbleGradientEffect(Context context) {
        super(context, R.raw.bubble_gradient_light);
    }

    public void setArea123BottomAlpha(float area1Alpha, float area2Alpha, float area3Alpha) {
        BubbleGradientFloatSetter.apply(this, "uArea1BottomAlpha", area1Alpha);
        BubbleGradientFloatSetter.apply(this, "uArea2BottomAlpha", area2Alpha);
        BubbleGradientFloatSetter.apply(this, "uArea3BottomAlpha", area3Alpha);
    }

    public void setArea1BottomAndPosition(float scale, float area1Ratio, float area2Ratio) {
        // Both bottoms share one scale, so with scale 1000, area1Ratio 0.2 and area2Ratio 0.3,
        // uArea1Bottom is 200 and uArea2Bottom is 200 + 300 = 500.
        float area1Bottom = scale * area1Ratio;
        BubbleGradientFloatSetter.apply(this, "uArea1Bottom", area1Bottom);
        // Area 2 is stacked below area 1
        BubbleGradientFloatSetter.apply(this, "uArea2Bottom", area1Bottom + (scale * area2Ratio));
    }

    public void setSize(float width, float height) {
        BubbleGradientVec2Setter.apply(this, "uSize", width, height);
    }
}
