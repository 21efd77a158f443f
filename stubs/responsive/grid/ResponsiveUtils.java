// Stand-in for the phone maker's ResponsiveUtils: the ResponsiveState of an activity or context.
package responsive.grid;

import android.app.Activity;
import android.content.Context;

public class ResponsiveUtils {
    public static ResponsiveState getResponsiveState(Activity activity) {
        return new ResponsiveState(activity.getResources().getConfiguration(), activity.isInMultiWindowMode());
    }

    public static ResponsiveState getState(Context context) {
        if (context instanceof Activity) {
            return getResponsiveState((Activity) context);
        }
        return new ResponsiveState(context.getResources().getConfiguration(), false);
    }

    /** 1 for a multi-window window, else 0. */
    public static int getWindowMode(int windowInfo) {
        return windowInfo == 1 ? 1 : 0;
    }

    public static boolean isMultiWindowState(int windowStatus) {
        return windowStatus == 256;
    }
}
