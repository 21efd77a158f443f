// Stand-in for the phone maker's UI library part SpringConfig.
package springforce;

public class SpringConfig {
    public SpringConfig(double p0, double p1) {
    }
}
