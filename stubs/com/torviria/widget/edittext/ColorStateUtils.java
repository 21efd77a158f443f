// Stand-in for the phone maker's ColorStateUtils, an internal part of its UI library used by VEditText: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;

public class ColorStateUtils {
    public static boolean isSameColor(int p0, int p1) {
        return p0 == p1;
    }

    public static ColorStateList textColorOf(int p0) {
        return ColorStateList.valueOf(p0);
    }

    public static ColorStateList[] getDefaultTints(Context context, boolean globalTheme, int colorStyle, ColorStateList[] current) {
        return current;
    }
}
