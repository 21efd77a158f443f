// Stand-in for the phone maker's UI library part PipStateManager.
package pip;

import android.os.Bundle;

public class PipStateManager {
    private static final PipStateManager INSTANCE = new PipStateManager();

    public static PipStateManager getInstance() {
        return INSTANCE;
    }

    public void onPipStateChanged(boolean p0, int p1, Bundle p2) {
    }
}
