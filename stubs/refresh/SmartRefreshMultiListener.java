// Stand-in for the phone maker's SmartRefreshMultiListener, an internal part of its UI library used by VCommonBlurMergeScroll:
// the listener a refresh layout moves its content through; it passes the content offset to the blur merge scroll and the
// overscroll listener while enabled, and keeps the last offset.
package refresh;

import android.view.View;

import calculator.HeaderCallback;
import calculator.HeaderScrollListener;
import com.torviria.widget.vcoordinatorlayout.resources.a;
import nestedscroll.NestedScrollListener;

public class SmartRefreshMultiListener<T extends View> {
    private final NestedScrollListener target;
    private boolean enabled;
    private a overscrollListener;
    private float transContent;

    public SmartRefreshMultiListener(NestedScrollListener target, HeaderScrollListener<T> calculator, HeaderCallback config,
            View topView, View bottomView, View scrollView, Object refreshLayout) {
        this.target = target;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOverscrollListener(a listener) {
        overscrollListener = listener;
    }

    public float getTransContent() {
        return transContent;
    }

    public void onContentMoved(int offset) {
        transContent = offset;
        if (!enabled) {
            return;
        }
        target.onScrollOffsetChanged(offset);
    }
}
