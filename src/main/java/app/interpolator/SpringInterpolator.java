/*
 * Animator interpolator whose behaviour is chosen by mode: 0 samples a one-dimensional
 * SpringPhysics run from 0 to a given distance, 1 follows a fixed exponential curve scaled to end
 * at 1, and other values return the fraction unchanged. Every constructor ends in initSpring,
 * which configures physics from springConfig and stores the run's duration plus 20 in value, the
 * time scale interpolateSpring applies to each fraction. A set ScrollEndListener is notified at
 * fraction 1 and, in spring mode, on each sample where physics reports equilibrium.
 */
package app.interpolator;

import android.view.animation.Interpolator;

import app.sybenix.DebugLog;
import app.spring.SpringConfig;
import app.physics.SpringPhysics;

/**
 * 基于弹簧物理（一维）或曲线的插值器。
 *
 */
public class SpringInterpolator implements Interpolator {

    public interface ScrollEndListener {
        /**
         * 滚动走完之后调用
         */
        void endScroll();
    }

    private float offset = 0f;
    protected float value;
    private final SpringConfig springConfig = new SpringConfig(90, 20);
    private final SpringPhysics physics;

    // mode=0: spring, mode=1: curve
    private int mode = 0;
    private ScrollEndListener listener;

    public SpringInterpolator() {
        this(1000f);
    }

    public SpringInterpolator(float distance) {
        this(distance, 0, 90, 20);
    }

    public SpringInterpolator(float distance, int lastScrollState, double tension, double friction) {
        // Passes the static defaultFriction (1.0) as danceMax and defaultTension (10.0) as
        // Amplitude.
        this(distance, lastScrollState, tension, friction,defaultFriction,defaultTension);
    }

    public SpringInterpolator(float distance, int lastScrollState, double tension, double friction, float danceMax, float Amplitude) {
        physics = new SpringPhysics(null);
        initSpring(distance, lastScrollState, tension, friction, danceMax, Amplitude);

    }

    public void initSpring(float distance, int lastScrollState, double tension, double friction, float danceMax, float Amplitude) {
        springConfig.tension = tension;
        springConfig.friction = friction;
        DebugLog.verbose("VPInterpolator2", "tension=" + springConfig.tension + " , friction=" + springConfig.friction);
        physics.setup(0, distance, lastScrollState, springConfig, danceMax, Amplitude);
        value = physics.getDuration() + 20f;
    }


    public void setSpringParams(float distance, int lastScrollState, double tension, double friction) {
        initSpring(distance, lastScrollState, tension, friction, defaultFriction, defaultTension);
    }


    public void setDistance(float distance, int lastScrollState) {
        DebugLog.verbose("VPInterpolator2", "setValue distance=" + distance + " , tension=" + springConfig.tension + ", friction=" + springConfig.friction);
        // Keeps the current tension and friction but resets the last two setup values to those
        // static defaults.
        setSpringParams(distance, lastScrollState, springConfig.tension, springConfig.friction);
    }

    public float getValue() {
        return value;
    }

    public float getVelocity() {
        return mode == 0 ? physics.getVelocity() : 0;
    }


    /**
     * call by animator
     *
     * @param v the elapsed fraction
     * @return the interpolated value
     */
    public float interpolateSpring(float v) {
        if (Float.compare(v, 1.0f) == 0) {
            if (listener != null) {
                listener.endScroll();
            }
            return 1.0f;
        }
        // The fraction is scaled by value and divided by 1000; for example, value 520 and v 0.5
        // give a sample time of 0.26.
        float elapsed = value * v / 1000f;
        float pos = physics.getPosition(elapsed);
        boolean isEnd = physics.isAtEquilibrium(elapsed);
        if (isEnd) {
            DebugLog.verbose("VPInterpolator2", "equilibrium at" + elapsed);

            if (listener != null) {
                listener.endScroll();
            }
        }
        float offsetAbs = Math.abs(physics.getOffset());
        float span = physics.getEndValue() - physics.getStartValue();
        float distance = offsetAbs + span;
        // When start and end coincide, the position is normalized against the offset magnitude
        // instead of the span.
        if (Math.abs(span) < 1e-5f) {
            return (pos + distance) / distance;
        }
        // Fraction of the travel covered; for example, pos 500 over a span of 1000 gives 0.5.
        mValue = pos / span;
        DebugLog.verbose("VPInterpolator2", "getInterpolation mValue=" + mValue);

        return mValue;
    }

    /**
     * computeCurve(1) is about 0.9994, so this factor stretches the curve to reach 1 at v = 1.
     */
    private final static float kNormalizeOffset = 1 / computeCurve(1.0f);
    private final static float kScaleOffsetConst = 1.0f - kNormalizeOffset * computeCurve(1.0f);
    private float mValue;

    private static float computeCurve(float x) {
        // The input is stretched by 8. At x = 1 the first branch gives 1 - (1 - e^-1) ≈
        // 0.36787945, which is where the second branch starts, so the curve is continuous at v =
        // 1/8.
        x *= 8;
        if (x < 1) {
            return x - (1.0f - (float) Math.exp(-x));
        } else {
            return 0.36787945f + (1.0f - (float) Math.exp(1.0f - x)) * 0.63212055f;
        }
    }

    /**
     * @param v the elapsed fraction
     * @return the interpolated value
     */
    public float interpolateCurve(float v) {
        if (Float.compare(v, 1.0f) == 0) {
            if (listener != null) {
                listener.endScroll();
            }
        }
        float curve = kNormalizeOffset * computeCurve(v);
        // At v = 0 the curve is 0 and no offset is added, so the output starts exactly at 0.
        return curve > 0 ? curve + kScaleOffsetConst : curve;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(ScrollEndListener listener) {
        this.listener = listener;
    }

    public void setSpringConfig(SpringConfig config) {
        // Only copies the two values; they take effect at the next initSpring, setSpringParams or
        // setDistance call.
        this.springConfig.tension = config.tension;
        this.springConfig.friction = config.friction;
    }

    @Override
    public float getInterpolation(float v) {
        if (mode == 0) {
            return interpolateSpring(v);
        } else if (mode == 1) {
            return interpolateCurve(v);
        }
        return v;
    }

    private static float defaultFriction = 1.0f;
    private static float defaultTension = 10.0f;
}
