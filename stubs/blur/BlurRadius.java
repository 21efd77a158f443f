// Stand-in for the phone maker's UI library part BlurRadius.
package blur;

public class BlurRadius {
    public BlurRadius(float p0) {
    }
}
