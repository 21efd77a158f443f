/*
 * Holds one optional drawable with its position, an offset, scale and alpha, and paints it centred
 * on position plus offset. State arrays are applied only when the drawable is a StateListDrawable;
 * other drawables ignore them. Callers move and fade the target by changing the fields, for
 * example through animators, and the new values take effect at the next draw call.
 */
package com.android.BBKClock.View;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * One drawable of MultiWaveView (the handle, a target or a feedback wave), drawn centred at its
 * position plus its x/y offset, with its own alpha, scale and drawable state.
 */
public class DrawableTarget {
    /**
     * A negative attribute means the state must be absent. STATE_DEFAULT and STATE_INACTIVE hold
     * the same entries.
     */
    public static final int[] STATE_DEFAULT = {android.R.attr.state_enabled, -android.R.attr.state_active, -android.R.attr.state_focused};
    public static final int[] STATE_ACTIVE = {android.R.attr.state_enabled, android.R.attr.state_active, -android.R.attr.state_focused};
    public static final int[] STATE_INACTIVE = {android.R.attr.state_enabled, -android.R.attr.state_active, -android.R.attr.state_focused};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_enabled, -android.R.attr.state_active, android.R.attr.state_focused};

    /**
     * Null when the resource id was 0 or no drawable was returned; every method checks for this
     * and then draws nothing or reports size 0.
     */
    private final Drawable drawable;
    /**
     * x and y are offsets added to positionX and positionY at draw time, so a target can move
     * relative to a fixed anchor.
     */
    private float x;
    private float y;
    private float positionX;
    private float positionY;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float alpha = 1.0f;

    /**
     * A resource id of 0 gives an empty target that draws nothing. Unless shared, the drawable is
     * mutated so state and alpha changes stay with this target.
     */
    public DrawableTarget(Resources resources, int resId, boolean shared) {
        Drawable d = resId == 0 ? null : resources.getDrawable(resId, null);
        // mutate gives this target its own drawable state, so the alpha and state it sets do not
        // leak into other users of the same resource.
        drawable = d == null || shared ? d : d.mutate();
        if (drawable != null) {
            // Bounds start at the origin at intrinsic size; draw shifts the canvas by half the
            // size to centre the drawable.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Every target starts inactive; a drawable without state lists ignores this.
        setState(STATE_INACTIVE);
    }

    public void setState(int[] state) {
        if (drawable instanceof StateListDrawable) {
            drawable.setState(state);
        }
    }

    public boolean hasState(int[] state) {
        if (drawable instanceof StateListDrawable) {
            // -1 means no entry of the state list matches the given state set.
            return ((StateListDrawable) drawable).findStateDrawableIndex(state) != -1;
        }
        return false;
    }

    public boolean isEnabled() {
        // Enabled just means a drawable was loaded.
        return drawable != null;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    public int getHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        // Example: position (100,200), offset (10,0), a 40x20 drawable at scale 1 is drawn from
        // (90,190) to (130,210). Scaling comes before the centring shift, so the drawable shrinks
        // or grows about its centre.
        canvas.translate(positionX + x, positionY + y);
        canvas.scale(scaleX, scaleY);
        canvas.translate(-0.5f * getWidth(), -0.5f * getHeight());
        // Maps alpha from 0..1 to 0..255, for example 0.5 gives 128. It is set on the drawable at
        // each draw, so a shared drawable keeps the value from whichever target drew last.
        drawable.setAlpha(Math.round(alpha * 255f));
        drawable.draw(canvas);
        canvas.restore();
    }
}
