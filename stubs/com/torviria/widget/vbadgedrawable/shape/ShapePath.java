// Stand-in for the phone maker's ShapePath, an internal part of its UI library used by ArcEdgeTreatment: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.vbadgedrawable.shape;

public class ShapePath {
    public void addArc(int p0, int p1, float p2, float p3, int p4, float p5) {
    }

    public void reset(int p0, float p1, int p2, float p3) {
    }
}
