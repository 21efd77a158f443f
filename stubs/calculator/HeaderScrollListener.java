// Stand-in for the phone maker's HeaderScrollListener, an internal part of its UI library used by VCommonBlurMergeScroll: the
// scroll calculator of one kind of scrolling view; it keeps the view it was last given and reports its scroll offset.
// The blur it would compute is looks only and draws nothing here.
package calculator;

import android.view.View;

public abstract class HeaderScrollListener<T extends View> {
    private boolean initialized;
    private T scrollView;

    protected abstract int offsetOf(T view);

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public int getScrollOffset() {
        return scrollView == null ? 0 : offsetOf(scrollView);
    }

    public void calculateBlur(T view, int paddingTop, int paddingBottom, View topView, View bottomView, HeaderCallback config) {
        scrollView = view;
    }

    public void calculateTransBlur(T view, int paddingTop, int paddingBottom, View topView, View bottomView, float trans, HeaderCallback config) {
        scrollView = view;
    }
}
