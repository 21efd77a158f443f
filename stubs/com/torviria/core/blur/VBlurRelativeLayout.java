// Stand-in for the phone maker's UI library part VBlurRelativeLayout.
package com.torviria.core.blur;

import android.content.Context;
import android.util.AttributeSet;

public class VBlurRelativeLayout {
    public VBlurRelativeLayout(Context p0, AttributeSet p1, int p2) {
    }

    public void setBlurAlpha(float p0) {
    }

    public void setDividerAlpha(float p0) {
    }
}
