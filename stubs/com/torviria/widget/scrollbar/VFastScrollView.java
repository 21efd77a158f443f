// Stand-in for the phone maker's UI library part VFastScrollView.
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;

public class VFastScrollView {
    public VFastScrollView(Context p0, AttributeSet p1) {
    }

    public VFastScrollView(Context p0, AttributeSet p1, int p2) {
    }
}
