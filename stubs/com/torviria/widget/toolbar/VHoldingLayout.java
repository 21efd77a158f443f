// Stand-in for the phone maker's VHoldingLayout, an internal part of its UI library used by VToolBarMergeOSTitleLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.toolbar;

import com.vivo.common.animation.HoldingLayout;

import android.content.Context;
import android.util.AttributeSet;

public class VHoldingLayout extends HoldingLayout {
    public VHoldingLayout(Context context) {
        super(context);
    }

    public VHoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
