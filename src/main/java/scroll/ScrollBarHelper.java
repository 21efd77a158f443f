/*
 * Static helper that switches a view's platform vertical scroll bar on or off; a null view is
 * ignored.
 */
package scroll;

import android.content.Context;
import android.view.View;

/**
 * Puts a scrolling view under the page's own scroll bar: the platform's vertical bar shows only
 * when asked for, so the two never show together.
 */
public final class ScrollBarHelper {
    private ScrollBarHelper() {
    }

    public static void attach(Context context, View view, boolean showSystemBar) {
        if (view != null) {
            view.setVerticalScrollBarEnabled(showSystemBar);
        }
    }
}
