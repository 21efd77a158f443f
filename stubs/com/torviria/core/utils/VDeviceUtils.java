// Stand-in for the phone maker's UI core library helper VDeviceUtils: the kind of device, from its screen
// configuration. A host is neither foldable nor a flip phone nor the maker's phone.
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public class VDeviceUtils {
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFold() {
        return false;
    }

    public static boolean isFlip() {
        return false;
    }

    public static boolean isFlipFold(Context context) {
        return false;
    }

    public static boolean isCommonPhone() {
        return !isPad() && !isFold() && !isFlip();
    }

    public static boolean isVivoPhone() {
        return false;
    }

    public static boolean isRamLessScreen() {
        return false;
    }

    public static boolean isAarOverSeas() {
        return VRomVersionUtils.isAarOverSeas();
    }

    public static boolean isAarOverSeasMergeRom(float romVersion) {
        return isAarOverSeas();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }
}
