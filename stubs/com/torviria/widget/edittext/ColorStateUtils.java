// Stand-in for the phone maker's ColorStateUtils, an internal part of its UI library used by VEditText: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class ColorStateUtils {
    public static boolean isSameColor(int p0, int p1) {
        return p0 == p1;
    }

    public static ColorStateList textColorOf(int p0) {
        return ColorStateList.valueOf(p0);
    }

    /** The cursor, highlight and handle tints: those set before, else the theme's accent colour. */
    public static ColorStateList[] getDefaultTints(Context context, boolean globalTheme, int colorStyle, ColorStateList[] current) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        ColorStateList accent = ColorStateList.valueOf(a.getColor(0, 0xFF3478F6));
        a.recycle();
        ColorStateList[] tints = new ColorStateList[current.length];
        for (int i = 0; i < current.length; i++) {
            tints[i] = current[i] != null ? current[i] : accent;
        }
        return tints;
    }
}
