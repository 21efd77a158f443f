// Stand-in for the phone maker's LayoutStyle, an internal part of its UI library used by FullScreenActivity: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package viewutil;

import android.widget.FrameLayout;

public class LayoutStyle {
    public static int DEFAULT;

    public static void apply(FrameLayout p0, int p1) {
    }
}
