/*
 * Decelerating curve with exponent 4.5: input 0 gives 0, input 1 gives 1, and input 0.5 gives
 * about 0.956.
 */
package app.ui.interpolator;

import android.view.animation.Interpolator;

/**
 * 减速插值器：scale * (1 - (1 - t)^(3 * factor))
 */
public class PowerOutInterpolator implements Interpolator {
    private final float factor;
    private float scale;

    public PowerOutInterpolator() {
        this.factor=1.5f;
        this.scale=1.0f;
    }

    @Override
    public float getInterpolation(float input) {
        return scale * (1.0f - (float)Math.pow((1.0f - input), 3 * factor));
    }

}
