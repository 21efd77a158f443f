// Stand-in for the phone maker's UI core library helper VLightEffectUtils: the maker's ambient light effects,
// which this host lacks, and the gradient stops of a pill-shaped indicator (where its round ends start).
package com.torviria.core.utils;

import android.content.Context;

public class VLightEffectUtils {
    public static boolean isSupportNewAmbientLight() {
        return false;
    }

    public static boolean getGlobalLightEffectEnabled(Context context) {
        return false;
    }

    public static float[] calculatePositions(float width, int height) {
        if (width <= 0) {
            return new float[]{0f, 0f, 1f, 1f};
        }
        float cap = Math.min(0.5f, height / 2f / width);
        return new float[]{0f, cap, 1f - cap, 1f};
    }
}
