// Stand-in for the phone maker's UI core library helper VFontSizeLimitUtils: caps text at a font-size level. The
// user's font scale maps to levels 1-7 (scales 0.85, 1, 1.15, 1.3, 1.45, 1.7, 2); text is kept no
// larger than it would be at the given maximum level.
package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class VFontSizeLimitUtils {
    private static final float[] LEVEL_SCALES = {0.85f, 1.0f, 1.15f, 1.3f, 1.45f, 1.7f, 2.0f};

    public static int getCurFontLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        for (int i = 0; i < LEVEL_SCALES.length; i++) {
            if (scale <= LEVEL_SCALES[i] + 0.001f) {
                return i + 1;
            }
        }
        return LEVEL_SCALES.length;
    }

    /** The font scale of the given level. */
    public static float getCurrentLimitScale(Context context, int level) {
        int index = Math.max(1, Math.min(LEVEL_SCALES.length, level)) - 1;
        return LEVEL_SCALES[index];
    }

    /** textSize (px, at the current scale) reduced to what it would be at maxLevel, when larger. */
    public static float getFontSizeIfNeeded(Context context, float textSize, int maxLevel) {
        float scale = context.getResources().getConfiguration().fontScale;
        float limit = getCurrentLimitScale(context, maxLevel);
        return scale > limit && scale > 0 ? textSize * limit / scale : textSize;
    }

    public static void resetFontsizeIfneeded(Context context, TextView textView, int maxLevel) {
        if (textView == null || maxLevel <= 0) {
            return;
        }
        float size = textView.getTextSize();
        float limited = getFontSizeIfNeeded(context, size, maxLevel);
        if (limited != size) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, limited);
        }
    }
}
