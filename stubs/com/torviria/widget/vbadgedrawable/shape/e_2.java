// Stand-in for the phone maker's UI library part e_2.
package com.torviria.widget.vbadgedrawable.shape;

public class e_2 {
    public void a(int p0, int p1, float p2, float p3, int p4, float p5) {
    }

    public void o(int p0, float p1, int p2, float p3) {
    }
}
