// Stand-in for the phone maker's EdgeScroller, an internal part of its UI library used by NestedScrollLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package scroll;

import android.content.Context;

public class EdgeScroller {
    public EdgeScroller(Context p0) {
    }

    public void abortAnimation() {
    }

    public int computeScrollOffset() {
        return 0;
    }

    public void fling(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
    }

    public int getCurrVelocityX() {
        return 0;
    }

    public int getCurrVelocityY() {
        return 0;
    }

    public int getCurrX() {
        return 0;
    }

    public int getCurrY() {
        return 0;
    }

    public boolean isFinished() {
        return false;
    }

    public void springBackX(int p0, int p1, int p2) {
    }

    public void springBackY(int p0, int p1, int p2) {
    }
}
