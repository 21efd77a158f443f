// Stand-in for the phone maker's HeaderScrollListener, an internal part of its UI library used by VCommonBlurMergeScroll: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package calculator;

public class HeaderScrollListener {
}
