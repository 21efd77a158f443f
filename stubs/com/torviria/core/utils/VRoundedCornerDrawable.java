// Stand-in for the phone maker's UI core library helper VRoundedCornerDrawable: a filled rounded rectangle with an
// optional stroke; corners can be switched on one by one and the fill and stroke faded separately.
package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

public class VRoundedCornerDrawable extends GradientDrawable {
    private float radius;
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    private float solidAlphaPlus = 1f;
    private float strokeAlphaPlus = 1f;
    private int hideStrokeFlag;
    private boolean drawG2RoundRectRadii;

    public VRoundedCornerDrawable() {
    }

    public VRoundedCornerDrawable(int radius, int color) {
        setRadius(radius);
        setColor(color);
    }

    public VRoundedCornerDrawable(int radius, int color, int strokeColor, int strokeWidth) {
        this(radius, color);
        setStroke(strokeWidth, strokeColor);
    }

    public void setRadius(float radius) {
        setCornerRadius(radius);
    }

    @Override
    public void setCornerRadius(float radius) {
        this.radius = radius;
        applyCorners();
    }

    public void setCorner(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        applyCorners();
    }

    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    private void applyCorners() {
        float tl = topLeft ? radius : 0;
        float tr = topRight ? radius : 0;
        float br = bottomRight ? radius : 0;
        float bl = bottomLeft ? radius : 0;
        setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
    }

    /** The smoother corner curve isn't drawn here; the flag is kept. */
    public void setDrawG2RoundRectRadii(boolean drawG2) {
        this.drawG2RoundRectRadii = drawG2;
    }

    @Override
    public void setColor(int color) {
        solidColor = color;
        super.setColor(withAlpha(color, solidAlphaPlus));
    }

    public ColorStateList getSolidColor() {
        return ColorStateList.valueOf(solidColor);
    }

    public void setSolidAlphaPlus(float alpha) {
        solidAlphaPlus = alpha;
        setColor(solidColor);
    }

    @Override
    public void setStroke(int width, int color) {
        strokeWidth = width;
        strokeColor = color;
        applyStroke();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public ColorStateList getStrokeColor() {
        return ColorStateList.valueOf(strokeColor);
    }

    public void setStrokeAlphaPlus(float alpha) {
        strokeAlphaPlus = alpha;
        applyStroke();
    }

    public float getStrokeAlphaPlus() {
        return strokeAlphaPlus;
    }

    /** Non-zero hides the stroke. */
    public void setHideStrokeFlag(int flag) {
        hideStrokeFlag = flag;
        applyStroke();
    }

    public int getHideStrokeFlag() {
        return hideStrokeFlag;
    }

    private void applyStroke() {
        super.setStroke(hideStrokeFlag != 0 ? 0 : strokeWidth, withAlpha(strokeColor, strokeAlphaPlus));
    }

    private static int withAlpha(int color, float alphaPlus) {
        int alpha = Math.round((color >>> 24) * Math.max(0f, Math.min(1f, alphaPlus)));
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
