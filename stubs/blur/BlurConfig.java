// Stand-in for the phone maker's BlurConfig: the settings of a customised blur (scale, radius, mix colours).
// The blur itself is looks only; the settings are kept.
package blur;

public class BlurConfig {
    private float scale;
    private BlurRadius blurRadius;
    private float saturation;
    private int firstMixColor;
    private float firstMixAlpha;
    private int firstMixMode;
    private int secondMixColor;
    private float secondMixAlpha;
    private int secondMixMode;
    private int colorMode;
    private int blurType;

    public BlurConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public BlurConfig setBlurRadius(BlurRadius radius) {
        blurRadius = radius;
        return this;
    }

    public BlurConfig setSaturation(float saturation) {
        this.saturation = saturation;
        return this;
    }

    public BlurConfig setFirstMixColor(int color) {
        firstMixColor = color;
        return this;
    }

    public BlurConfig setFirstMixAlpha(float alpha) {
        firstMixAlpha = alpha;
        return this;
    }

    public BlurConfig setFirstMixMode(int mode) {
        firstMixMode = mode;
        return this;
    }

    public BlurConfig setSecondMixColor(int color) {
        secondMixColor = color;
        return this;
    }

    public BlurConfig setSecondMixAlpha(float alpha) {
        secondMixAlpha = alpha;
        return this;
    }

    public BlurConfig setSecondMixMode(int mode) {
        secondMixMode = mode;
        return this;
    }

    public BlurConfig setColorMode(int mode) {
        colorMode = mode;
        return this;
    }

    public BlurConfig setBlurType(int type) {
        blurType = type;
        return this;
    }
}
