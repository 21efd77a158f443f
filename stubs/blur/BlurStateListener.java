// Stand-in for the phone maker's BlurStateListener: told whether a blur could be applied; the result also reaches
// onBlurStateChanged.
package blur;

public class BlurStateListener {
    public void onBlurResult(boolean success) {
        onBlurStateChanged(success);
    }

    public void onBlurStateChanged(boolean success) {
    }
}
