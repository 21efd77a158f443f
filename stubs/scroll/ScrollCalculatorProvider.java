// Stand-in for the phone maker's ScrollCalculatorProvider, an internal part of its UI library used by VCommonBlurMergeScroll:
// a scrolling view that supplies its own scroll calculator.
package scroll;

import calculator.HeaderScrollListener;

public interface ScrollCalculatorProvider {
    HeaderScrollListener<?> getScrollCalculator();
}
