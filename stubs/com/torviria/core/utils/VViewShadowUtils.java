// Stand-in for the phone maker's UI core library helper VViewShadowUtils: view elevation and shadow colour. Per-view
// light sources are the maker's framework addition, not present here (reported as not applied).
package com.torviria.core.utils;

import android.graphics.Color;
import android.view.View;

public class VViewShadowUtils {
    public static void setViewElevation(View view, float elevation) {
        if (view != null) {
            view.setElevation(elevation);
        }
    }

    public static boolean setViewLightSourceGeometry(View view, int x, int y, float z, float radius) {
        return false;
    }

    public static boolean setViewLightSourceAlpha(View view, float ambientAlpha, float spotAlpha) {
        return false;
    }

    public static void resetShadowDefaultColor(View view) {
        if (view != null) {
            view.setOutlineAmbientShadowColor(Color.BLACK);
            view.setOutlineSpotShadowColor(Color.BLACK);
        }
    }
}
