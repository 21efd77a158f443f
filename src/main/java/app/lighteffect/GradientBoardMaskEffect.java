/*
 * Configures a gradient board mask effect built on ShaderEffectBase. Its setters write the bottom
 * alphas for two or three areas, two area bottoms derived from one scale, a gradient type and a
 * size. The writes go through the static helpers ExtraFloatSetter, ExtraIntSetter and
 * ExtraVec2Setter rather than through setters of its own type.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class GradientBoardMaskEffect extends ShaderEffectBase {
    public GradientBoardMaskEffect(Context context) {
        super(context, R.raw.gradient_board_mask_light);
    }

    public void setArea123BottomAlpha(float area1Alpha, float area2Alpha, float area3Alpha) {
        ExtraFloatSetter.setFloat(this, "uArea1BottomAlpha", area1Alpha);
        ExtraFloatSetter.setFloat(this, "uArea2BottomAlpha", area2Alpha);
        ExtraFloatSetter.setFloat(this, "uArea3BottomAlpha", area3Alpha);
    }

    /**
     * This writes only areas 1 and 2 and leaves uArea3BottomAlpha untouched.
     */
    public void setArea12BottomAlpha(float area1Alpha, float area2Alpha) {
        ExtraFloatSetter.setFloat(this, "uArea1BottomAlpha", area1Alpha);
        ExtraFloatSetter.setFloat(this, "uArea2BottomAlpha", area2Alpha);
    }

    public void setAreaBottom(float scale, float area1Ratio, float area2Ratio) {
        // With scale 800, area1Ratio 0.25 and area2Ratio 0.5, uArea1Bottom is 200 and uArea2Bottom
        // is 200 + 400 = 600.
        float area1Bottom = scale * area1Ratio;
        ExtraFloatSetter.setFloat(this, "uArea1Bottom", area1Bottom);
        // Area 2 is stacked below area 1
        ExtraFloatSetter.setFloat(this, "uArea2Bottom", area1Bottom + (area2Ratio * scale));
    }

    public void setGradientType(int value) {
        // The gradient type is written as an int uniform, not a float.
        ExtraIntSetter.setInt(this, "uGradientType", value);
    }

    public void setSize(float width, float height) {
        ExtraVec2Setter.setVec2(this, "uSize", width, height);
    }
}
