/*
 * RuntimeShader for a flow trail highlight, built from the source text that
 * ShaderResourceLoader.load returns. Its setters write an alpha, a color, a highlight alpha and
 * width ratio, a length, a position and three sets of control points. Floats go through
 * FlowTrialHighlightFloatSetter, colors through FlowTrialHighlightColorSetter and point pairs
 * through FlowTrialHighlightVec2Setter, and RuntimeShader throws if a written name is not a
 * uniform in the loaded source.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RuntimeShader;

import androidx.annotation.ColorInt;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

public class FlowTrialHighlightShader extends RuntimeShader {
    public FlowTrialHighlightShader(Context context) {
        super(ShaderResourceLoader.load(context, R.raw.flow_trial_highlight));
    }

    public void setAlpha(float alpha) {
        FlowTrialHighlightFloatSetter.apply(this, "uAlpha", alpha);
    }

    public void setColor(@ColorInt int color) {
        // Color.red, green, blue and alpha extract the same bytes as masked shifts would, so
        // 0x80FF4000 becomes 255, 64, 0, 128.
        setColorRgba(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    /**
     * Each byte is divided by 255 into the 0..1 range the uniform receives, so 255 becomes 1.0 and
     * 64 about 0.251; out-of-range ints are not clamped.
     */
    public void setColorRgba(int r, int g, int b, int a) {
        FlowTrialHighlightColorSetter.apply(
                this,
                "uColor",
                r / 255.0f,
                g / 255.0f,
                b / 255.0f,
                a / 255.0f
        );
    }

    public void setHighlightAlpha(float alpha) {
        FlowTrialHighlightFloatSetter.apply(this, "uHlAlpha", alpha);
    }

    public void setHighlightWidthRatio(float ratio) {
        FlowTrialHighlightFloatSetter.apply(this, "uHlWidthRatio", ratio);
    }

    /**
     * Only indexes 0 to 3 are read, as two (x, y) pairs. A shorter array throws
     * ArrayIndexOutOfBoundsException once an index is missing, which may leave uHorCP1 already
     * written, and extra elements are ignored.
     */
    public void setHorizontalControlPoints(float[] controlPoints) {
        FlowTrialHighlightVec2Setter.apply(this, "uHorCP1", controlPoints[0], controlPoints[1]);
        FlowTrialHighlightVec2Setter.apply(this, "uHorCP2", controlPoints[2], controlPoints[3]);
    }

    public void setLength(float length) {
        FlowTrialHighlightFloatSetter.apply(this, "uLength", length);
    }

    public void setPosition(float position) {
        FlowTrialHighlightFloatSetter.apply(this, "uPos", position);
    }

    /**
     * This uses the same four-element layout as setHorizontalControlPoints and fails the same way
     * on short or null arrays.
     */
    public void setVerticalControlPoints(float[] controlPoints) {
        FlowTrialHighlightVec2Setter.apply(this, "uVerCP1", controlPoints[0], controlPoints[1]);
        FlowTrialHighlightVec2Setter.apply(this, "uVerCP2", controlPoints[2], controlPoints[3]);
    }

    /**
     * This uses the same four-element layout, with [0],[1] for the first indent point and [2],[3]
     * for the second.
     */
    public void setVerticalIndentControlPoints(float[] controlPoints) {
        FlowTrialHighlightVec2Setter.apply(this, "uVerIndentCP1", controlPoints[0], controlPoints[1]);
        FlowTrialHighlightVec2Setter.apply(this, "uVerIndentCP2", controlPoints[2], controlPoints[3]);
    }
}
