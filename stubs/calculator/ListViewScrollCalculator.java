// Stand-in for the phone maker's ListViewScrollCalculator, an internal part of its UI library used by VCommonBlurMergeScroll: the scroll
// calculator of a ListView, reading its vertical scroll offset.
package calculator;

import android.widget.ListView;

public class ListViewScrollCalculator extends HeaderScrollListener<ListView> {
    @Override
    protected int offsetOf(ListView view) {
        return view.getChildCount() == 0 ? 0 : view.getFirstVisiblePosition() * view.getChildAt(0).getHeight() - view.getChildAt(0).getTop();
    }
}
