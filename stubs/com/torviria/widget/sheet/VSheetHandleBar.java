// Stand-in for the phone maker's VSheetHandleBar, an internal part of its UI library used by VBottomSheet: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VSheetHandleBar extends View {
    public VSheetHandleBar(Context context) {
        super(context);
    }

    public VSheetHandleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setState(int p0) {
    }
}
