// Stand-in for the phone maker's NestedListenerHost, an internal part of its UI library used by VCommonBlurMergeScroll:
// a view that reports its nested scrolling to one NestedScrollListener.
package scroll;

import nestedscroll.NestedScrollListener;

public interface NestedListenerHost {
    void setNestedListener(NestedScrollListener listener);
}
