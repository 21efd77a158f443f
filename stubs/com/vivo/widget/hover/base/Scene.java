// Stand-in for the phone maker's hover Scene: how a hover (mouse pointer) effect treats a group of target
// views. Hover effects are looks only; the base scene holds no targets and moves nothing.
package com.vivo.widget.hover.base;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Scene {
    /** Hover view scale, x and y. */
    protected float d = 1f;
    protected float e = 1f;

    /** Hover animation duration for the target. */
    public long getDuration(TargetView targetView) {
        return getDuration();
    }

    /** The scene that handles the target. */
    public Scene findScene(TargetView targetView) {
        return this;
    }

    /** Pointer scale (x, y) for the target. */
    public float[] getPointerScale(TargetView targetView) {
        return new float[]{getPointerScaleX(), getPointerScaleY()};
    }

    /** The regions the scene covers. */
    public List<Rect> getRegions() {
        return new ArrayList<>();
    }

    /** Hover view scale x. */
    public float getHoverScaleX() {
        return 1f;
    }

    /** Hover view scale y. */
    public float getHoverScaleY() {
        return 1f;
    }

    /** Animation duration, ms. */
    public long getDuration() {
        return 0L;
    }

    /** Pointer scale x. */
    public float getPointerScaleX() {
        return 1f;
    }

    /** Pointer scale y. */
    public float getPointerScaleY() {
        return 1f;
    }

    /** Whether the point lies in this scene. */
    public boolean containsPoint(int x, int y, Scene parentScene) {
        return false;
    }

    /** Moves the hover view for a pointer event. */
    public void moveHoverView(int eventX, int eventY, int offset, int lineNumber, Rect compensation, TargetView startView, AbsHoverView hoverView) {
    }

    /** Sets the targets of the scene. */
    public void setTargetViews(List<TargetView> targetViews) {
    }

    /** Sets the targets of the scene by parent view. */
    public void setTargetViewsByParent(Map<View, List<TargetView>> targetViewsMap) {
    }
}
