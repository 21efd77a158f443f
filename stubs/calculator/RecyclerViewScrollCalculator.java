// Stand-in for the phone maker's RecyclerViewScrollCalculator, an internal part of its UI library used by VCommonBlurMergeScroll: the scroll
// calculator of a RecyclerView, reading its vertical scroll offset.
package calculator;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewScrollCalculator extends HeaderScrollListener<RecyclerView> {
    @Override
    protected int offsetOf(RecyclerView view) {
        return view.computeVerticalScrollOffset();
    }
}
