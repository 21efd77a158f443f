// Stand-in for the phone maker's SpringConfig, an internal part of its UI library used by SpringInterpolator: the tension
// (stiffness) and friction (damping) of a spring.
package app.spring;

public class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
