// Stand-in for the phone maker's nested-scroll listener of its UI library (the one type that NestedScrollLayout and the
// other nested-scroll hosts report to): start, end, reset of an overscroll, the target's scroll and the content offset.
package nestedscroll;

import android.view.View;

public interface NestedScrollListener {
    void onScrollStart();

    void onScrollEnd();

    void onScrollReset();

    void onNestedScroll(View target, int dx, int dy, int scrollX, int scrollY);

    void onScrollOffsetChanged(float offset);
}
