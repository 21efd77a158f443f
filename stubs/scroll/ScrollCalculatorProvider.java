// Stand-in for the phone maker's ScrollCalculatorProvider, an internal part of its UI library used by VCommonBlurMergeScroll: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package scroll;

public class ScrollCalculatorProvider {
    public void getScrollCalculator() {
    }
}
