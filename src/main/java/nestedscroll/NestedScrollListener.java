package nestedscroll;

import android.view.View;

/**
 * Told how a nested scroll layout moves: a scroll starts, its content scrolls, it is pulled past
 * its end by an offset, it ends, and it springs back.
 */
public interface NestedScrollListener {
    void onScrollStart();

    void onNestedScroll(View target, int dx, int dy, int scrollX, int scrollY);

    void onScrollOffsetChanged(float offset);

    void onScrollEnd();

    void onScrollReset();
}
