// Stand-in for the phone maker's BlurRadius: a blur radius value.
package blur;

public class BlurRadius {
    private final float radius;

    public BlurRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}
