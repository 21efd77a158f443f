// Stand-in for the phone maker's UI library part AnchorHelper.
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

    public void getNestScrollTransContentY() {
    }

    public void init(Context p0) {
    }

    public void reset() {
    }
}
