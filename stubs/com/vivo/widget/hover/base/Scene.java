// Stand-in for the phone maker's UI library part Scene.
package com.vivo.widget.hover.base;

import android.graphics.Rect;

import java.util.List;

public class Scene {
    public List<Rect> d() {
        return null;
    }

    public float e() {
        return 0f;
    }

    public float f() {
        return 0f;
    }

    public long g() {
        return 0L;
    }

    public float h() {
        return 0f;
    }

    public float i() {
        return 0f;
    }

    public boolean j(int p0, int p1, Scene p2) {
        return false;
    }

    public void l(List p0) {
    }
}
