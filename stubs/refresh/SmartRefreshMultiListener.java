// Stand-in for the phone maker's SmartRefreshMultiListener, an internal part of its UI library used by VCommonBlurMergeScroll: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package refresh;

public class SmartRefreshMultiListener {
}
