// Stand-in for the phone maker's UI library part BadgeAttachUtils.
package badge;

import android.view.View;
import android.widget.FrameLayout;
import com.torviria.widget.vbadgedrawable.BadgeDrawable;

public class BadgeAttachUtils {
    public static int ANCHOR_TO_PARENT;

    public static void attach(BadgeDrawable p0, View p1, FrameLayout p2) {
    }

    public static void update(BadgeDrawable p0, View p1, FrameLayout p2) {
    }
}
