// Stand-in for the phone maker's UI library part BlurParams.
package com.torviria.widget.vlinearmenu;

import blur.BlurCornerParams;

public class BlurParams {
    public float getBlurAlpha() {
        return 0f;
    }

    public void setBlurAlpha(float p0) {
    }

    public void setBlurType(int p0) {
    }

    public void setContentType(int p0) {
    }

    public void setCornerParams(BlurCornerParams p0) {
    }
}
