// Stand-in for the phone maker's blank page icon (used by VBlankView): the icon drawable from a drawable or a
// resource, started and stopped when it animates. Lottie and SVG recolouring are looks only.
package com.torviria.widget.blank;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;

public class BlankIconHelper {
    private final Drawable drawable;

    private BlankIconHelper(Drawable drawable) {
        this.drawable = drawable;
    }

    public static BlankIconHelper fromDrawable(Context context, Drawable drawable, boolean tint) {
        return new BlankIconHelper(drawable);
    }

    /** The drawable resource (0 for none); a Lottie animation is not played here. */
    public static BlankIconHelper fromResource(Context context, int resId, String lottieJson) {
        return new BlankIconHelper(resId != 0 ? context.getDrawable(resId) : null);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void start() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stop() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    /** Shows the icon without animating it. */
    public void showStatic() {
        stop();
    }

    public void registerAnimationCallback(Animatable2.AnimationCallback callback) {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).registerAnimationCallback(callback);
        }
    }

    public void clearAnimationCallbacks() {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).clearAnimationCallbacks();
        }
    }

    public void setFollowSystemColor(boolean follow) {
    }

    public void setSvgPaths(List<String> paths) {
    }

    public void setSvgPathMap(HashMap<String, Integer> pathMap) {
    }

    public void setLottieKeyPaths(List<String[]> keyPaths) {
    }

    public void setLottieKeyPathMap(HashMap<String[], Integer> keyPathMap) {
    }
}
