// Stand-in for the phone maker's ShadowStyle, an internal part of its UI library used by VFabAnimHelper: the shared layered
// shadow (five layers and a blur radius) that a floating button's animation updates; drawing it is looks only.
package app.shadow;

import java.util.ArrayList;
import java.util.List;

public class ShadowStyle {
    private static final ShadowStyle INSTANCE = new ShadowStyle();
    public final List<ShadowLayer> layers = new ArrayList<>();
    public float blur;

    private ShadowStyle() {
        for (int i = 0; i < 5; i++) {
            layers.add(new ShadowLayer());
        }
    }

    public static ShadowStyle getInstance() {
        return INSTANCE;
    }
}
