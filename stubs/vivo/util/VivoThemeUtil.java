// Stand-in for the phone maker's framework theme helper: the colour a theme attribute gives in the
// context's theme.
package vivo.util;

import android.content.Context;
import android.content.res.TypedArray;

public class VivoThemeUtil {
    public static int getColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
