// Stand-in for the phone maker's SpringPhysics, an internal part of its UI library used by SpringInterpolator: a damped
// spring (unit mass, stiffness = tension, damping = friction) released at rest from the start value towards the end
// value; it gives the position and velocity at a time in seconds, how long it takes to settle and how far it overshoots.
package app.physics;

import app.spring.SpringConfig;

public class SpringPhysics {
    private static final float REST_DISTANCE = 0.5f;
    private static final float REST_VELOCITY = 1f;
    private static final float MAX_SECONDS = 10f;
    private float startValue;
    private float endValue;
    private double stiffness = 90;
    private double damping = 20;
    private float velocity;
    private float offset;
    private float duration;

    public SpringPhysics(Object listener) {
    }

    public void setup(float start, float end, int lastScrollState, SpringConfig config, float danceMax, float amplitude) {
        startValue = start;
        endValue = end;
        stiffness = Math.max(config.tension, 1e-3);
        damping = Math.max(config.friction, 0);
        offset = 0;
        float t = 0;
        // Steps through the motion in 1 ms steps to find the overshoot and the time it settles.
        while (t < MAX_SECONDS && !(t > 0 && isAtEquilibrium(t))) {
            float beyond = (getPosition(t) - endValue) * Math.signum(endValue - startValue);
            offset = Math.max(offset, beyond);
            t += 0.001f;
        }
        duration = t * 1000f;
        velocity = 0;
    }

    /** Displacement from the end value and its velocity at time t. */
    private double[] state(double t) {
        double x0 = startValue - endValue;
        double w0 = Math.sqrt(stiffness);
        double zeta = damping / (2 * w0);
        double x;
        double v;
        if (zeta < 1) {
            double wd = w0 * Math.sqrt(1 - zeta * zeta);
            double e = Math.exp(-zeta * w0 * t);
            double b = zeta * w0 * x0 / wd;
            x = e * (x0 * Math.cos(wd * t) + b * Math.sin(wd * t));
            v = e * ((-x0 * wd + b * -zeta * w0) * Math.sin(wd * t) + (b * wd - zeta * w0 * x0) * Math.cos(wd * t));
        } else if (zeta == 1) {
            double e = Math.exp(-w0 * t);
            x = e * (x0 + w0 * x0 * t);
            v = e * (-w0 * w0 * x0 * t);
        } else {
            double s = w0 * Math.sqrt(zeta * zeta - 1);
            double r1 = -zeta * w0 + s;
            double r2 = -zeta * w0 - s;
            double c2 = -r1 * x0 / (r2 - r1);
            double c1 = x0 - c2;
            x = c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            v = c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t);
        }
        return new double[] {x, v};
    }

    public float getPosition(float seconds) {
        double[] s = state(seconds);
        velocity = (float) s[1];
        return (float) (endValue + s[0]);
    }

    public boolean isAtEquilibrium(float seconds) {
        double[] s = state(seconds);
        return Math.abs(s[0]) < REST_DISTANCE && Math.abs(s[1]) < REST_VELOCITY;
    }

    public float getDuration() {
        return duration;
    }

    public float getVelocity() {
        return velocity;
    }

    public float getOffset() {
        return offset;
    }

    public float getStartValue() {
        return startValue;
    }

    public float getEndValue() {
        return endValue;
    }
}
