// Stand-in for the phone maker's EdgeEffectHelper, the spring edge of its UI library's scrolling views: the spring is
// a look only, so a scrolling view keeps the platform's edge glow, and the flag turns it off.
package edge;

import android.content.Context;
import android.view.View;

public class EdgeEffectHelper {
    public static void applyScrollEdge(Context context, View scrollView, boolean disabled) {
        if (scrollView != null) {
            scrollView.setOverScrollMode(disabled ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
    }
}
