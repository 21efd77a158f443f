// Stand-in for the phone maker's VToolbarFrameLayoutMergVCheckBox, an internal part of its UI library used by VEditLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VToolbarFrameLayoutMergVCheckBox extends FrameLayout {
    public VToolbarFrameLayoutMergVCheckBox(Context context) {
        super(context);
    }

    public VToolbarFrameLayoutMergVCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setVCheckBoxSelectType(int p0, Object p1) {
    }

    public void setViewGroupUIMode(int p0) {
    }
}
