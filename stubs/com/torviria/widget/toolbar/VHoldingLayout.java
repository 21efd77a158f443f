// Stand-in for the phone maker's VHoldingLayout, an internal part of its UI library used by VToolBarMergeOSTitleLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

public class VHoldingLayout {
    public VHoldingLayout(Context p0, AttributeSet p1) {
    }

    public void onFinishInflate() {
    }
}
