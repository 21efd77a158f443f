package app.interpolator;

import android.view.animation.Interpolator;

/**
 * Output equals the elapsed fraction, so the animation runs at constant speed.
 */
public class ScrollInterpolator implements Interpolator {

    /**
     * 原样返回输入值
     *
     * @param v the input value
     * @return the input value
     */
    @Override
    public float getInterpolation(float v) {
        return v;
    }
}
