// Stand-in for the phone maker's system light-effect library: the border highlight effect, a shader the maker's
// system draws. This host can't draw it, so its settings are taken and dropped.
package com.vivo.systemlighteffect.meshgradient;

import android.content.Context;

public class BorderHighLightEffect {
    /** Takes the frame time of each drawn frame. */
    public interface FrameCallback {
        void onFrame(long frameTime);
    }

    private final Context context;
    private Runnable invalidator;
    private FrameCallback frameCallback;

    public BorderHighLightEffect(Context context) {
        this.context = context;
    }

    public void setInvalidator(Runnable invalidator) {
        this.invalidator = invalidator;
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public void setEnabled(boolean enabled) {
    }

    public void setColors(int[] colors, float[] stops) {
    }

    public void setEffectVisible(boolean visible) {
    }

    public void q0(float first, float second) {
    }

    public void setRect(int left, int top, int right, int bottom) {
    }

    public void setScale(float value) {
    }

    public void v0(int first, int second, float third, float fourth) {
    }
}
