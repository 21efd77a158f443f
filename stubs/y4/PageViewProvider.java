// Stand-in for the phone maker's PageViewProvider, an internal part of its UI library used by VViewpagerSwitchBlurMananger: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package y4;

public class PageViewProvider {
    public void getPageView(int p0) {
    }
}
