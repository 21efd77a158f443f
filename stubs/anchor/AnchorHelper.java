// Stand-in for the phone maker's AnchorHelper, an internal part of its UI library used by VCommonLayoutCoordinator: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package anchor;

import android.content.Context;
import android.view.View;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;

public class AnchorHelper {
    public AnchorHelper(VCommonLayoutCoordinator p0) {
    }

    public boolean applyAnchors(View p0, View p1, View p2, View p3, boolean p4) {
        return false;
    }

    public void bindAnchors(VCommonLayoutCoordinator p0, View p1, View p2) {
    }

    public float getNestScrollTransContentY() {
        return 0f;
    }

    public void init(Context p0) {
    }

    public void reset() {
    }
}
