// Stand-in for the phone maker's blur parameters of the linear menu: it keeps the alpha values it is given;
// the blur itself is looks only.
package com.torviria.widget.vlinearmenu;

import blur.BlurCornerParams;

public class BlurParams {
    private float blurAlpha = 1f;
    private int materialAlpha = 255;

    public float getBlurAlpha() {
        return blurAlpha;
    }

    public void setBlurAlpha(float alpha) {
        blurAlpha = alpha;
    }

    /** Sets the material alpha, 0..255. */
    public void setMaterialAlpha(int alpha) {
        materialAlpha = alpha;
    }

    public void setBlurType(int type) {
    }

    public void setContentType(int type) {
    }

    public void setCornerParams(BlurCornerParams params) {
    }
}
