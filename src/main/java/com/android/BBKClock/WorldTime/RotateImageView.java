/*
 * Image view that draws its drawable turned about the centre of its content area. It either eases
 * to a new angle at a fixed 300 degrees per second or jumps straight to it. setDegree and
 * setPosition only record the target and request a redraw. onDraw advances currentAngle from the
 * elapsed animation time and keeps invalidating until the target is reached.
 */
package com.android.BBKClock.WorldTime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    private int currentAngle = 0;       // degrees
    private int startAngle = 0;         // degrees
    private int targetAngle = 0;        // degrees
    /**
     * True when the animation increases the angle. Because onDraw rotates the canvas by the
     * negative angle, that turns the image counterclockwise on screen.
     */
    private boolean clockwise = false;
    private static final int DEGREES_PER_SECOND = 300;
    private long animStartTime = 0;     // milliseconds
    private long animEndTime = 0;       // milliseconds
    /**
     * When false, onDraw snaps to targetAngle without animating.
     */
    private boolean animating = true;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(int newDegree) {
        animating = true;
        // Normalises the angle, e.g. -90 becomes 270 and 450 becomes 90.
        newDegree = (newDegree >= 0) ? (newDegree % 360)
                : ((newDegree % 360) + 360);
        if (newDegree != targetAngle) {
            targetAngle = newDegree;
            startAngle = currentAngle;
            animStartTime = AnimationUtils.currentAnimationTimeMillis();
            // Takes the shorter way round. From 350 to 10, the raw difference -340 becomes 20, so
            // the angle increases and the turn takes 20 * 1000 / 300 = 66 ms. From 0 to 270 the
            // difference is over 180, so the angle decreases by 90 over 300 ms.
            int diff = targetAngle - currentAngle;
            diff = (diff >= 0) ? diff : 360 + diff; // make it positive
            clockwise = (diff <= 180);
            diff = clockwise ? diff : 360 - diff;
            animEndTime = animStartTime
                    + ((diff * 1000) / DEGREES_PER_SECOND);
            invalidate();
        }
    }

    /**
     * Sets the angle with no animation; onDraw jumps straight to it.
     */
    public void setPosition(int newDegree) {
        animating = false;
        newDegree = (newDegree >= 0) ? (newDegree % 360)
                : ((newDegree % 360) + 360);
        if (newDegree != targetAngle) {
            targetAngle = newDegree;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Rect bounds = drawable.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;

        if (w == 0 || h == 0) {
            return; // nothing to draw
        }

        if (animating) {
            if (currentAngle != targetAngle) {
                long time = AnimationUtils.currentAnimationTimeMillis();
                if (time < animEndTime) {
                    int deltaTime = (int) (time - animStartTime);
                    // Elapsed milliseconds times 300 per 1000 gives the degrees travelled, so 50
                    // ms moves 15 degrees from startAngle in the chosen direction.
                    int degrees = startAngle
                            + (clockwise ? deltaTime : -deltaTime)
                            * DEGREES_PER_SECOND / 1000;
                    currentAngle = (degrees >= 0) ? (degrees % 360)
                            : ((degrees % 360) + 360);
                    invalidate();
                } else {
                    // Once the end time passes, snaps to the target so rounding never leaves the
                    // angle short.
                    currentAngle = targetAngle;
                }
            }
        } else {
            currentAngle = targetAngle;
        }

        int pleft = getPaddingLeft();
        int ptop = getPaddingTop();
        int pright = getPaddingRight();
        int pbottom = getPaddingBottom();

        int right = getWidth() - pleft - pright;
        int bottom = getHeight() - ptop - pbottom;

        int saveCount = canvas.getSaveCount();
        // Moves the origin to the centre of the padded content area and rotates there. It then
        // shifts back by half the drawable's size so the drawable is centred on that point.
        canvas.translate(pleft + (right / 2), ptop + (bottom / 2));
        canvas.rotate(-currentAngle);
        canvas.translate(-w / 2, -h / 2);

        drawable.draw(canvas);

        canvas.restoreToCount(saveCount);
    }
}
