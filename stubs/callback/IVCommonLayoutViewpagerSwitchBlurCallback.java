// Stand-in for the phone maker's UI library part IVCommonLayoutViewpagerSwitchBlurCallback.
package callback;

public class IVCommonLayoutViewpagerSwitchBlurCallback {
    public void getItemView(int p0) {
    }
}
