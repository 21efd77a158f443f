// Stand-in for the phone maker's NestedScrollViewScrollCalculator, an internal part of its UI library used by VCommonBlurMergeScroll: the scroll
// calculator of a NestedScrollView, reading its vertical scroll offset.
package calculator;

import androidx.core.widget.NestedScrollView;

public class NestedScrollViewScrollCalculator extends HeaderScrollListener<NestedScrollView> {
    @Override
    protected int offsetOf(NestedScrollView view) {
        return view.getScrollY();
    }
}
