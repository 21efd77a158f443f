// Stand-in for the phone maker's BlurStateListener: told whether a blur could be applied.
package blur;

public class BlurStateListener {
    public void onBlurResult(boolean success) {
    }
}
