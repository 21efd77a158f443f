/*
 * Binds a BaseColorPlate model to the base_color_plate_effect shader. The plate supplies ball
 * positions and radii, ball colours, a back colour, a ball count and style values, and this class
 * pushes them into uniforms. The constructor sets eight balls, applies the style's saturation and
 * brightness, and disables self hard light. refreshColors reseeds the plate and uploads its
 * geometry and colours, while updatePlate changes the plate's mode and resends the style. Plate
 * size and alpha go to the model, not to uniforms.
 */
package app.lighteffect;

import android.content.Context;

import androidx.annotation.Size;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.basecolorplate.BallColorShaderManager;
import com.vivo.systemlighteffect.basecolorplate.BaseColorPlate;

import shader.ShaderEffectBase;

public class BaseColorPlateEffect extends ShaderEffectBase {

    private final BaseColorPlate colorPlate;

    public BaseColorPlateEffect(Context context, int colorType, float alpha) {
        super(context, R.raw.base_color_plate_effect);
        colorPlate = new BaseColorPlate(context, colorType, alpha);

        // Eight matches the 3 * 8 float sizes declared on the ball array setters.
        setActualBallNum(8);
        final BallColorShaderManager.StyleInfo styleInfo = colorPlate.getStyleInfo();
        setSaturation(styleInfo.saturation);
        setBrightness(styleInfo.brightness);
        setSelfHardLightEnabled(false);
    }

    private void setActualBallNum(int v) {
        ColorPlateIntSetter.setInt(this, "uActualBallNum", v);
    }

    private void setBackColor(@Size(3) float[] v) {
        ColorPlateFloatArraySetter.setFloatArray(this, "uBackColor", v);
    }

    /**
     * Three floats per ball for eight balls, 24 in all.
     */
    private void setBallColor(@Size(3 * 8) float[] v) {
        ColorPlateFloatArraySetter.setFloatArray(this, "uBallColor", v);
    }

    private void setBallPosAndR(@Size(3 * 8) float[] v) {
        ColorPlateFloatArraySetter.setFloatArray(this, "uBallPosAndR", v);
    }

    public float getPlateAlpha() {
        return colorPlate.getAlpha();
    }

    /**
     * Goes to the model only; the shader's uViewSize is set separately through setViewSize.
     */
    public void setPlateSize(int w, int h) {
        colorPlate.setSize(w, h);
    }

    public void setBrightness(float v) {
        ColorPlateFloatSetter.setFloat(this, "uBrightness", v);
    }

    /**
     * Stored on the model and read back by getPlateAlpha; no uniform is written.
     */
    public void setPlateAlpha(float v) {
        colorPlate.setAlpha(v);
    }

    public void updatePlate(boolean darkMode, boolean randomColor, int colorType) {
        if (colorPlate != null) {
            colorPlate.update(darkMode, randomColor, colorType);

            // Re-reads styleInfo after update() and sends the same two uniforms the constructor set.
            final BallColorShaderManager.StyleInfo styleInfo = colorPlate.getStyleInfo();
            setSaturation(styleInfo.saturation);
            setBrightness(styleInfo.brightness);
        }
    }

    /**
     * Sent as 1 or 0 because the uniform is an int.
     */
    public void setSelfHardLightEnabled(boolean v) {
        ColorPlateIntSetter.setInt(this, "uEnableSelfHardLight", v ? 1 : 0);
    }

    public void setGlobalPos(float x, float y) {
        ColorPlateVec2Setter.setVec2(this, "uGlobalPos", x, y);
    }

    public void setSaturation(float v) {
        ColorPlateFloatSetter.setFloat(this, "uSaturation", v);
    }

    public void setViewSize(float w, float h) {
        ColorPlateVec2Setter.setVec2(this, "uViewSize", w, h);
    }

    /**
     * Reseeds colorPlate first, then sends positions, colors, back color and ball count, all read
     * after setSeed(seed).
     */
    public void refreshColors() {
        // Draws the seed from the shared manager with a bound of 200000.
        int seed = BallColorShaderManager.getInstance().nextInt(200000);
        colorPlate.setSeed(seed);
        setBallPosAndR(colorPlate.getBallPosAndR());
        setBallColor(colorPlate.getBallColors());
        setBackColor(colorPlate.getBackColor());
        // The count from getBallCount() replaces the fixed 8 set at construction.
        setActualBallNum(colorPlate.getBallCount());
    }
}
