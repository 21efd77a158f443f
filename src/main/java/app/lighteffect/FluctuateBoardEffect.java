/*
 * Drives the fluctuate_board_light shader, whose panel is split into stacked areas described by
 * cumulative bottom edges. setExpandAreas and setCollapsedAreas are the two layout modes, told
 * apart by uIsExpand. The remaining setters forward gradient, alpha, blank width and size values
 * to their uniforms.
 */
package app.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.ShaderEffectBase;

public class FluctuateBoardEffect extends ShaderEffectBase {

    public FluctuateBoardEffect(Context context) {
        super(context, R.raw.fluctuate_board_light);
    }

    public void setAlpha(float alpha) {
        FloatUniformSetter.apply(this, "uAlpha", alpha);
    }

    public void setBlankWidth(float blankWidth) {
        FloatUniformSetter.apply(this, "uBlankWidth", blankWidth);
    }

    /**
     * 设置三个分区的下边界（uIsExpand = 0），第3分区下边界取第2分区下边界到最大高度之间的 60% 处
     *
     * @param panelMaxHeight 最大高度值
     * @param expandHeight 第1分区的高度值
     * @param collapsedHeight 第2分区的高度值
     */
    public void setExpandAreas(float panelMaxHeight, float expandHeight, float collapsedHeight) {
        // Bottoms are cumulative; for example, max 1000, expand 200 and collapsed 300 give bottoms
        // of 200, 500 and 500 + (1000 - 500) * 0.6 = 800.
        float collapsedHeight2 = collapsedHeight + expandHeight;
        float collapsedHeight3 = collapsedHeight2 + (panelMaxHeight - collapsedHeight2) * 0.6f;
        IntUniformSetter.apply(this, "uIsExpand", 0);
        FloatUniformSetter.apply(this, "uArea1Bottom", expandHeight);
        FloatUniformSetter.apply(this, "uArea2Bottom", collapsedHeight2);
        FloatUniformSetter.apply(this, "uArea3Bottom", collapsedHeight3);
    }

    /**
     * 设置两个分区的下边界（uIsExpand = 1）
     *
     * @param expandHeight 第1分区的高度值
     * @param collapsedHeight 第2分区的高度值
     */
    public void setCollapsedAreas(float expandHeight, float collapsedHeight) {
        // Only two bottoms are written here; for example, expand 200 and collapsed 300 give 200
        // and 500, and uArea3Bottom is not touched.
        IntUniformSetter.apply(this, "uIsExpand", 1);
        FloatUniformSetter.apply(this, "uArea1Bottom", expandHeight);
        FloatUniformSetter.apply(this, "uArea2Bottom", collapsedHeight + expandHeight);
    }

    public void setGradientDir(float[] gradientDir) {
        FloatArrayUniformSetter.apply(this, "uGradientDir", gradientDir);
    }

    public void setGradientType(int gradientType) {
        IntUniformSetter.apply(this, "uGradientType", gradientType);
    }

    public void setGradientWidth(float gradientWidth) {
        FloatUniformSetter.apply(this, "uGradientWidth", gradientWidth);
    }

    /**
     * One alpha for each area bottom from the second to the fourth; no alpha for the first area is
     * set here.
     */
    public void setAreaAlphas(float area2BottomAlpha, float area3BottomAlpha, float area4BottomAlpha) {
        FloatUniformSetter.apply(this, "uArea2BottomAlpha", area2BottomAlpha);
        FloatUniformSetter.apply(this, "uArea3BottomAlpha", area3BottomAlpha);
        FloatUniformSetter.apply(this, "uArea4BottomAlpha", area4BottomAlpha);
    }

    /**
     * Uses EffectSize2Setter, the vec2 helper typed for this class.
     */
    public void setSize(float width, float height) {
        EffectSize2Setter.setVec2(this, "uSize", width, height);
    }
}
