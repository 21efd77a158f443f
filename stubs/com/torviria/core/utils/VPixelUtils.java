// Stand-in for the phone maker's UI core library helper VPixelUtils: dp, sp and px conversions, rounded to
// whole pixels; without a Context the system display metrics are used.
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class VPixelUtils {
    public static int dp2Px(Context context, float dp) {
        return dp2Px(context.getResources().getDisplayMetrics(), dp);
    }

    public static int dp2Px(float dp) {
        return dp2Px(Resources.getSystem().getDisplayMetrics(), dp);
    }

    public static int px2dp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int sp2Px(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    private static int dp2Px(DisplayMetrics metrics, float dp) {
        return Math.round(dp * metrics.density);
    }
}
