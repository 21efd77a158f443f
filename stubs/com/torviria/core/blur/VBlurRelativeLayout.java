// Stand-in for the phone maker's VBlurRelativeLayout: a RelativeLayout whose blur and divider are looks only.
package com.torviria.core.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VBlurRelativeLayout extends RelativeLayout {
    private float blurAlpha = 1f;
    private float dividerAlpha = 1f;

    public VBlurRelativeLayout(Context context) {
        super(context);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlurAlpha(float alpha) {
        blurAlpha = alpha;
    }

    public void setDividerAlpha(float alpha) {
        dividerAlpha = alpha;
    }
}
