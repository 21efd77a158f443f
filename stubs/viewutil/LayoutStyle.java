// Stand-in for the phone maker's UI library part LayoutStyle.
package viewutil;

import android.widget.FrameLayout;

public class LayoutStyle {
    public static int DEFAULT;

    public static void apply(FrameLayout p0, int p1) {
    }
}
