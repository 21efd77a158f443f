// Stand-in for the phone maker's PageChangeListener, an internal part of its UI library used by WidgetPagedRecycleView:
// told the index of the page that a paged list settles on.
package listener;

public interface PageChangeListener {
    void onPageChanged(int page);
}
