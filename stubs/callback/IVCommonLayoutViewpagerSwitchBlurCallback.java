// Stand-in for the phone maker's IVCommonLayoutViewpagerSwitchBlurCallback, an internal part of its UI library used by VCoordinatorLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package callback;

public class IVCommonLayoutViewpagerSwitchBlurCallback {
    public void getItemView(int p0) {
    }
}
