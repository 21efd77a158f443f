/*
 * Gives a collapsing header one scroller with two modes. fling hands the motion to an
 * OverScroller, while the spring methods all go through startSpring and integrate a damped spring
 * in this class. The spring flag decides which source computeScrollOffset, getCurrY,
 * getCurrVelocity and isFinished read from. The caller calls computeScrollOffset once per frame
 * and then reads getCurrY.
 */
package app.animation;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

/**
 * Vertical scroller of a collapsing header: a fling decelerates as usual, and a spring (tension
 * and friction per unit mass) carries a position to its end with a starting velocity.
 */
public class FlingScroller {
    private final OverScroller flingScroller;
    private double tension = 200.0;
    private double friction = 26.0;
    /**
     * spring selects the mode. springRunning is true while the spring has not yet settled.
     */
    private boolean spring;
    private boolean springRunning;
    private double springPosition;
    private double springVelocity;
    private double springEnd;
    private long lastTime;

    public FlingScroller(Context context) {
        flingScroller = new OverScroller(context);
    }

    public void setSpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        springRunning = false;
        spring = false;
        flingScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void springBack(int start, int end, int velocity) {
        startSpring(start, end, velocity);
    }

    public void smoothSpringTo(int start, int end, int velocity) {
        startSpring(start, end, velocity);
    }

    public void springBackWithVelocity(int start, int end, int velocity) {
        startSpring(start, end, velocity);
    }

    private void startSpring(int start, int end, int velocity) {
        flingScroller.forceFinished(true);
        spring = true;
        springRunning = true;
        springPosition = start;
        springEnd = end;
        springVelocity = velocity;
        // The start time is recorded so the first computeScrollOffset measures from the moment the
        // spring began.
        lastTime = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Moves on to the current time; true while the position changed.
     */
    public boolean computeScrollOffset() {
        if (!spring) {
            return flingScroller.computeScrollOffset();
        }
        if (!springRunning) {
            return false;
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Elapsed time is capped at 64 ms so a long pause does not make the spring jump. For
        // example, a 200 ms gap integrates only 0.064 s, as 16 steps of 0.004 s.
        double elapsed = Math.min(now - lastTime, 64) / 1000.0;
        lastTime = now;
        // Small steps keep the spring stable whatever the frame time.
        while (elapsed > 0) {
            double step = Math.min(elapsed, 0.004);
            // The acceleration is -tension*(x-end) - friction*v. From 0 toward 100 at rest, the
            // first step gives 20000, then v = 80 and x = 0.32.
            double acceleration = -tension * (springPosition - springEnd) - friction * springVelocity;
            springVelocity += acceleration * step;
            springPosition += springVelocity * step;
            elapsed -= step;
        }
        // The spring settles when the speed is below 1 and the distance to the end is below 0.5.
        // It then snaps exactly to the end.
        if (Math.abs(springVelocity) < 1.0 && Math.abs(springPosition - springEnd) < 0.5) {
            springPosition = springEnd;
            springVelocity = 0;
            springRunning = false;
        }
        // The call returns true on the settling frame too, so the final position is drawn. The
        // next call returns false.
        return true;
    }

    public int getCurrY() {
        return spring ? (int) Math.round(springPosition) : flingScroller.getCurrY();
    }

    public float getCurrVelocity() {
        return spring ? (float) Math.abs(springVelocity) : flingScroller.getCurrVelocity();
    }

    public boolean isFinished() {
        return spring ? !springRunning : flingScroller.isFinished();
    }

    public void abortAnimation() {
        // The spring flag is kept, so getCurrY still reads the spring position and isFinished
        // reports true.
        springRunning = false;
        flingScroller.abortAnimation();
    }
}
