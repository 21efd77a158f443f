// Stand-in for the phone maker's SpringAnimator, an internal part of its UI library used by ToolPopupUtil: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package spring;

import android.view.View;
import springforce.SpringConfig;

public class SpringAnimator {
    public void start() {
    }

    public SpringAnimator(View p0, int p1, float p2, float p3, float p4, SpringConfig p5) {
    }
}
