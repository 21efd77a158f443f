// Stand-in for the phone maker's UI library part PageChangeListener.
package listener;

public class PageChangeListener {
    public void onPageChanged(int p0) {
    }
}
