// Stand-in for the phone maker's BlankIconHelper, an internal part of its UI library used by VBlankView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.blank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import java.util.HashMap;
import java.util.List;

public class BlankIconHelper {
    public void clearAnimationCallbacks() {
    }

    public static BlankIconHelper fromDrawable(Context p0, Drawable p1, boolean p2) {
        return null;
    }

    public static BlankIconHelper fromResource(Context p0, int p1, String p2) {
        return null;
    }

    public android.graphics.drawable.Drawable getDrawable() {
        return null;
    }

    public void registerAnimationCallback(Object p0) {
    }

    public void setFollowSystemColor(boolean p0) {
    }

    public void setLottieKeyPathMap(HashMap p0) {
    }

    public void setLottieKeyPaths(List p0) {
    }

    public void setSvgPathMap(HashMap p0) {
    }

    public void setSvgPaths(List p0) {
    }

    public void showStatic() {
    }

    public void start() {
    }

    public void stop() {
    }
}
