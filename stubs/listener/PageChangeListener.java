// Stand-in for the phone maker's PageChangeListener, an internal part of its UI library used by WidgetPagedRecycleView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package listener;

public class PageChangeListener {
    public void onPageChanged(int p0) {
    }
}
