// Stand-in for the phone maker's ScrollViewScrollCalculator, an internal part of its UI library used by VCommonBlurMergeScroll: the scroll
// calculator of a ScrollView, reading its vertical scroll offset.
package calculator;

import android.widget.ScrollView;

public class ScrollViewScrollCalculator extends HeaderScrollListener<ScrollView> {
    @Override
    protected int offsetOf(ScrollView view) {
        return view.getScrollY();
    }
}
