// Stand-in for the phone maker's EdgeScroller, an internal part of its UI library used by NestedScrollLayout and
// HorizontalNestedScrollLayout: a fling and spring-back scroller on the platform's OverScroller.
package scroll;

import android.content.Context;
import android.widget.OverScroller;

public class EdgeScroller {
    private static final int OVERSHOOT = 200;
    private final OverScroller scroller;

    public EdgeScroller(Context p0) {
        scroller = new OverScroller(p0);
    }

    public void abortAnimation() {
        scroller.abortAnimation();
    }

    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    public void fling(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        scroller.fling(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public int getCurrVelocityX() {
        return (int) scroller.getCurrVelocity();
    }

    public int getCurrVelocityY() {
        return (int) scroller.getCurrVelocity();
    }

    public int getCurrX() {
        return scroller.getCurrX();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public void springBackX(int p0, int p1, int p2) {
        if (p2 == 0) {
            scroller.springBack(p0, 0, p1, p1, 0, 0);
        } else {
            scroller.fling(p0, 0, p2, 0, p1, p1, 0, 0, OVERSHOOT, 0);
        }
    }

    public void springBackY(int p0, int p1, int p2) {
        if (p2 == 0) {
            scroller.springBack(0, p0, 0, 0, p1, p1);
        } else {
            scroller.fling(0, p0, 0, p2, 0, 0, p1, p1, 0, OVERSHOOT);
        }
    }
}
