// Stand-in for the phone maker's HeaderScrollListener: works out the top and bottom bar alphas from a
// scrolling view and tells the callback.
package blur;

import android.view.View;

public interface HeaderScrollListener<T extends View> {
    /** From the view's scroll position; the top alpha rises from 0 at start to 1 at end. */
    void applyScrollTarget(T target, int start, int end, View topBar, View bottomBar, HeaderCallback callback);

    /** The same with the content also moved by offset pixels. */
    void applyScrollOffset(T target, int start, int end, View topBar, View bottomBar, float offset, HeaderCallback callback);
}
