// Stand-in for the phone maker's ResponsiveConfig: layout questions answered from the window's size.
package responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ResponsiveConfig {
    /** Whether responsive layouts are on. */
    public static boolean isEnabled() {
        return true;
    }

    /** Wide windows (600dp and up) use the large layout. */
    public static boolean isLargeLayout(Activity activity) {
        return activity.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static boolean isCompactWidth(Activity activity) {
        return activity.getResources().getConfiguration().screenWidthDp < 600;
    }

    /** Right-to-left layouts run in reverse. */
    public static boolean isReverseLayout(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isSplitScreen(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    /** Narrow windows use every column. */
    public static boolean isFullColumnMode(Context context) {
        return context.getResources().getConfiguration().screenWidthDp < 480;
    }
}
