/*
 * Contract for asking whether a given view can still scroll upward or downward.
 */
package refresh.listener;

import android.view.View;

/**
 * 判断视图是否可滚动
 */
public interface ScrollChecker {

    boolean canScrollUp(View view);

    boolean canScrollDown(View view);

}
