// Stand-in for the phone maker's SmartRefreshMultiListener, an internal part of its UI library used by VCommonBlurMergeScroll:
// the listener a refresh layout moves its content through; it passes the content offset to the blur merge scroll and the
// overscroll listener while enabled, and keeps the last offset. The header and footer events don't move the blur, so it
// takes them and does nothing.
package refresh;

import android.view.View;

import calculator.HeaderCallback;
import calculator.HeaderScrollListener;
import com.torviria.widget.smartrefresh.constant.RefreshState;
import com.torviria.widget.vcoordinatorlayout.resources.OverscrollListener;
import nestedscroll.NestedScrollListener;
import refresh.api.FooterComponent;
import refresh.api.HeaderComponent;
import refresh.api.RefreshContent;
import refresh.listener.RefreshMultiListener;

public class SmartRefreshMultiListener<T extends View> implements RefreshMultiListener {
    private final NestedScrollListener target;
    private boolean enabled;
    private OverscrollListener overscrollListener;
    private float transContent;

    public SmartRefreshMultiListener(NestedScrollListener target, HeaderScrollListener<T> calculator, HeaderCallback config,
            View topView, View bottomView, View scrollView, Object refreshLayout) {
        this.target = target;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOverscrollListener(OverscrollListener listener) {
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

    @Override
    public void onStateChanged(RefreshContent content, RefreshState newState, RefreshState oldState) {
    }

    @Override
    public void onHeaderRefreshing(RefreshContent content) {
    }

    @Override
    public void onFooterRefreshing(RefreshContent content) {
    }

    @Override
    public void onHeaderStartMoving(HeaderComponent header, int moveOffset, int height) {
    }

    @Override
    public void onHeaderOffsetChanged(FooterComponent header, int finalOffset, int height) {
    }

    @Override
    public void onHeaderFinished(HeaderComponent header, boolean success) {
    }

    @Override
    public void onHeaderMovingUpdate(FooterComponent header, boolean isDragging, float percent, int moveOffset, int height, int extendHeight) {
    }

    @Override
    public void onFooterStartMoving(HeaderComponent footer, int moveOffset, int height) {
    }

    @Override
    public void onFooterFinished(FooterComponent footer, boolean success) {
    }

    @Override
    public void onFooterOffsetChanged(FooterComponent footer, int finalOffset, int height) {
    }

    @Override
    public void onFooterMovingUpdate(HeaderComponent footer, boolean isDragging, float percent, int moveOffset, int height, int extendHeight) {
    }
}
