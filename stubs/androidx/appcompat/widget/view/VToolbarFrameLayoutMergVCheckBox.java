// Stand-in for the phone maker's VToolbarFrameLayoutMergVCheckBox, an internal part of its UI library used by VEditLayout: the
// frame of a toolbar edit button; it keeps its select type, check listener and UI mode.
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VToolbarFrameLayoutMergVCheckBox extends FrameLayout {
    private int selectType;
    private Object checkStatusListener;
    private int viewGroupUIMode;

    public VToolbarFrameLayoutMergVCheckBox(Context context) {
        super(context);
    }

    public VToolbarFrameLayoutMergVCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVCheckBoxSelectType(int p0, Object p1) {
        selectType = p0;
        checkStatusListener = p1;
    }

    public void setViewGroupUIMode(int p0) {
        viewGroupUIMode = p0;
    }

    public int getViewGroupUIMode() {
        return viewGroupUIMode;
    }
}
