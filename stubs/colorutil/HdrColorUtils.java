// Stand-in for the phone maker's HDR colour helper: brightens an ARGB colour by a factor, each
// channel capped at its limit (an int colour holds no value above 255).
package colorutil;

public final class HdrColorUtils {
    private HdrColorUtils() {
    }

    /** Scales red, green and blue by hdrFactor, each capped at 255; alpha stays. maxFactor is not used here. */
    public static int toHdrColor(int color, float hdrFactor, float maxFactor) {
        int r = Math.min(255, Math.round(((color >> 16) & 0xFF) * hdrFactor));
        int g = Math.min(255, Math.round(((color >> 8) & 0xFF) * hdrFactor));
        int b = Math.min(255, Math.round((color & 0xFF) * hdrFactor));
        return (color & 0xFF000000) | (r << 16) | (g << 8) | b;
    }
}
