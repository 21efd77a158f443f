// Stand-in for the phone maker's UI library part PageViewProvider.
package y4;

public class PageViewProvider {
    public void getPageView(int p0) {
    }
}
