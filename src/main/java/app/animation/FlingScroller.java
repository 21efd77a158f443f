package app.animation;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Vertical scroller of a sliding header: flings, springs back into a range and springs to a
 * target, on the platform's OverScroller. Positions are y values; x stays 0.
 */
public class FlingScroller {
    private final OverScroller scroller;
    private double stiffness;
    private double damping;

    public FlingScroller(Context context) {
        scroller = new OverScroller(context);
    }

    /** Keeps the spring's stiffness and damping; the platform scroller springs with its own. */
    public void setSpringConfig(double stiffness, double damping) {
        this.stiffness = stiffness;
        this.damping = damping;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    /** Springs from start back into [min, max]; false when start already lies inside. */
    public boolean springBack(int start, int min, int max) {
        return scroller.springBack(0, start, 0, 0, min, max);
    }

    /** Leaves start with the given velocity and springs back to end. */
    public void springBackWithVelocity(int start, int end, int velocity) {
        scroller.fling(0, start, 0, velocity, 0, 0, end, end);
    }

    /** Moves from start to target; the platform scroller starts from rest, so velocity is not used. */
    public void smoothSpringTo(int start, int target, int velocity) {
        scroller.startScroll(0, start, 0, target - start);
    }

    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public void abortAnimation() {
        scroller.abortAnimation();
    }

    public float getCurrVelocity() {
        return scroller.getCurrVelocity();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }
}
