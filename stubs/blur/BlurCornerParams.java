// Stand-in for the phone maker's blur corner parameters: corner radius (and shape) of a blurred background.
package blur;

public class BlurCornerParams {
    private final int radius;

    public BlurCornerParams(int radius) {
        this.radius = radius;
    }

    public BlurCornerParams(int radius, int style, float smoothness, float scale) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }
}
