// Stand-in for the phone maker's system light-effect library: the ambient light effect, a shader the maker's
// system draws. This host can't draw it: settings are taken and dropped, nothing runs, and an
// animation ends as soon as it is asked for.
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;

public class AmbientLightEffect {
    /** Takes the frame time of each drawn frame. */
    public interface FrameCallback {
        void onFrame(long frameTime);
    }

    private final Context context;
    private Runnable invalidator;
    private FrameCallback frameCallback;

    public AmbientLightEffect(Context context) {
        this.context = context;
    }

    /** Sets what redraws the host when the effect changes. */
    public void setInvalidator(Runnable invalidator) {
        this.invalidator = invalidator;
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    /** Whether the effect is running. */
    public boolean isRunning() {
        return false;
    }

    /** The effect's animation duration in ms; none runs. */
    public long getAnimationDuration() {
        return 0;
    }

    public void setAmbient(boolean enabled, int value) {
    }

    public void setAmbientGlow(int key, float v1, float v2, float v3) {
    }

    public void setAmbientParams(int key, float v1, float v2, float v3, float v4, float v5, float v6, float v7, float v8) {
    }

    /** Plays the animation of the given type; here it ends at once. */
    public void startAnimation(int type, AmbientLightListeners.AnimationEndListener listener) {
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    public void setCoordinates(int x, int y) {
    }

    public void setAlphaParam(int key, float value) {
    }

    public void setFloatParam(int key, float value) {
    }

    public void setGradientColors(int type, int[] colors, float[] positions, float[] values) {
    }

    public void setStyle(int style) {
    }

    public void setBorderParams(int key, float v1, float v2, float v3, float v4) {
    }

    public void setRingParams(int key, float v1, float v2, float v3, float v4, float v5) {
    }
}
