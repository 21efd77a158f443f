// Stand-in for the phone maker's HoldingLayout, an internal part of its UI library used by VToolBarMergeOSTitleLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;

public class HoldingLayout extends FrameLayout {
    public HoldingLayout(Context context) {
        super(context);
    }

    public HoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public static int Logger;
    private final Map<String, View> headerSubViews = new HashMap<>();
    private boolean interceptEnabled = true;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        headerSubViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            headerSubViews.put(child.getClass().getSimpleName(), child);
        }
    }

    public Map<String, View> getHeaderSubViews() {
        return headerSubViews;
    }

    public void setInterceptEnabled(boolean p0) {
        interceptEnabled = p0;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        return interceptEnabled && super.onInterceptTouchEvent(ev);
    }
}
