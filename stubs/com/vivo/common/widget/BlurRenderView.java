// Stand-in for the phone maker's UI library part BlurRenderView.
package com.vivo.common.widget;

import android.graphics.Bitmap;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurRenderView {
    public void create() {
    }

    public float getAlpha() {
        return 0f;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
    }

    public void setAlpha(float p0) {
    }

    public void setAlpha(int p0) {
    }

    public void setBlurRadius(int p0) {
    }

    public void setBright(float p0, float p1) {
    }

    public void setBright(float p0, int p1) {
    }

    public void setRenderListener(Object p0) {
    }

    public void setRenderScript(RenderScript p0, ScriptIntrinsicBlur p1) {
    }

    public void setRenderSource(Bitmap p0, int p1, int p2, float p3) {
    }

    public void setVisibility(int p0) {
    }
}
