// Stand-in for the phone maker's motion helper (used by VNavMenuItem): animation easing and duration from
// theme attributes; the maker's motion attributes are not in the theme here, so the defaults given are used.
package motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.TypedValue;

public class MotionUtils {
    public static TimeInterpolator resolveEasing(Context context, int attr, TimeInterpolator defaultInterpolator) {
        return defaultInterpolator;
    }

    public static int resolveDuration(Context context, int attr, int defaultDuration) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_DEC) {
            return value.data;
        }
        return defaultDuration;
    }
}
