// Stand-in for the phone maker's SpringConfig, an internal part of its UI library used by ToolPopupUtil: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package springforce;

public class SpringConfig {
    public SpringConfig(double p0, double p1) {
    }
}
