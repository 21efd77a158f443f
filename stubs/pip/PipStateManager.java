// Stand-in for the phone maker's PipStateManager, an internal part of its UI library used by VivoComponentActivity: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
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
