// Stand-in for the phone maker's UI core library helper VDisplayUtils: layout direction, orientation and split
// screen side.
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class VDisplayUtils {
    /** No split screen here, so no docked side. */
    public static final int DOCKED_INVALID = -1;

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getCurrentDockedSide(Context context) {
        return DOCKED_INVALID;
    }
}
