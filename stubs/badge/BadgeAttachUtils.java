// Stand-in for the phone maker's BadgeAttachUtils, an internal part of its UI library used by VNavMenuItem: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package badge;

import android.view.View;
import android.widget.FrameLayout;
import com.torviria.widget.vbadgedrawable.BadgeDrawable;

public class BadgeAttachUtils {
    /** Whether badges anchor to the icon's parent rather than the icon. */
    public static final boolean ANCHOR_TO_PARENT = false;

    public static void attach(BadgeDrawable p0, View p1, FrameLayout p2) {
    }

    public static void update(BadgeDrawable p0, View p1, FrameLayout p2) {
    }
}
