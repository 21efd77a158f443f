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

    /** Cursor, highlight and handle tints: those not set take the theme's accent (the highlight a light shade of it). */
    public static ColorStateList[] getDefaultTints(Context context, boolean globalTheme, int colorStyle, ColorStateList[] current) {
        android.content.res.TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int accent = a.getColor(0, 0xff008577);
        a.recycle();
        ColorStateList[] tints = new ColorStateList[current.length];
        for (int i = 0; i < tints.length; i++) {
            tints[i] = current[i] != null ? current[i] : ColorStateList.valueOf(i == 1 ? (accent & 0x00ffffff) | 0x59000000 : accent);
        }
        return tints;
    }
}
