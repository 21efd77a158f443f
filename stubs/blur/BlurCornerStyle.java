// Stand-in for the phone maker's BlurCornerStyle: the corner radius of a blurred area.
package blur;

public class BlurCornerStyle {
    private final int radius;

    public BlurCornerStyle(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }
}
