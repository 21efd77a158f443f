// Stand-in for the phone maker's UI library part VHoldingLayout.
package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

public class VHoldingLayout {
    public VHoldingLayout(Context p0, AttributeSet p1) {
    }

    public void onFinishInflate() {
    }
}
