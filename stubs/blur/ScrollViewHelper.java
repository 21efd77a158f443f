// Stand-in for the phone maker's scroll view helper: bar alphas from a scrolling view's position. The top alpha
// rises from 0 to 1 while the content scrolls from start to end; the bottom alpha is 1 while more content lies
// below.
package blur;

import android.view.View;

public class ScrollViewHelper implements HeaderScrollListener<View> {
    /** How far the content is scrolled. */
    protected int scrollOffset(View target) {
        return target.getScrollY();
    }

    @Override
    public void applyScrollTarget(View target, int start, int end, View topBar, View bottomBar, HeaderCallback callback) {
        applyScrollOffset(target, start, end, topBar, bottomBar, 0f, callback);
    }

    @Override
    public void applyScrollOffset(View target, int start, int end, View topBar, View bottomBar, float offset, HeaderCallback callback) {
        if (target == null || callback == null) {
            return;
        }
        float scrolled = scrollOffset(target) - offset;
        float top = end > start ? (scrolled - start) / (end - start) : (scrolled > start ? 1f : 0f);
        top = Math.max(0f, Math.min(1f, top));
        float bottom = target.canScrollVertically(1) ? 1f : 0f;
        callback.onTopAlphaChanged(top);
        callback.onBlurAlphaChanged(top);
        callback.onBottomAlphaChanged(bottom);
    }

    /** Same as applyScrollTarget. */
    public void onScrollChanged(View target, int start, int end, View topBar, View bottomBar, HeaderCallback callback) {
        applyScrollTarget(target, start, end, topBar, bottomBar, callback);
    }

    /** Same as applyScrollOffset. */
    public void onTranslationChanged(View target, int start, int end, View topBar, View bottomBar, float offset, HeaderCallback callback) {
        applyScrollOffset(target, start, end, topBar, bottomBar, offset, callback);
    }
}
