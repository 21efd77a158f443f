// Stand-in for the phone maker's UI core library helper VSvgColorUtils: recolours vector icons. The platform gives no
// access to single paths of a vector drawable, so an icon is tinted as a whole: with the one colour when
// all named paths get the same colour, with the given colour for the animated tab icons.
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.HashSet;

public class VSvgColorUtils {
    public static Drawable getVectorDrawableAfterFillColor(Drawable drawable, HashMap<String, Integer> colorMap) {
        if (drawable == null || colorMap == null || colorMap.isEmpty()) {
            return drawable;
        }
        if (new HashSet<>(colorMap.values()).size() != 1) {
            return drawable;
        }
        Drawable tinted = drawable.mutate();
        tinted.setTint(colorMap.values().iterator().next());
        return tinted;
    }

    /** The animated icon drawableRes tinted with color (fixedColor would fill the other paths). */
    public static Drawable setAnimColor(Context context, int color, int fixedColor, int drawableRes,
                                        String[] pathNames, boolean night) {
        Drawable drawable = VResUtils.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        return tinted;
    }
}
