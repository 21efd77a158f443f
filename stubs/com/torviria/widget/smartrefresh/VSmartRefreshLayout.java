// Stand-in for the phone maker's VSmartRefreshLayout (pull to refresh), as far as VCommonBlurMergeScroll uses it: a
// FrameLayout around the scrolling content that moves its content by a spinner offset and tells its multi listeners the
// new offset. The refresh header and footer machinery of the library is not part of it.
package com.torviria.widget.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.stage.Mode;
import refresh.SmartRefreshMultiListener;

import java.util.ArrayList;
import java.util.List;

public class VSmartRefreshLayout extends FrameLayout {
    /** Layout params of a refresh layout's child: its spinner style and background colour. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public Mode spinnerStyle;
        public int backgroundColor;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private final List<SmartRefreshMultiListener<?>> multiListeners = new ArrayList<>();
    private int spinner;

    public VSmartRefreshLayout(Context context) {
        super(context);
    }

    public VSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a multi listener once. */
    public void O0(SmartRefreshMultiListener<?> listener) {
        if (listener != null && !multiListeners.contains(listener)) {
            multiListeners.add(listener);
        }
    }

    /** Moves the content to the given spinner offset and reports it. */
    public void moveSpinner(int offset) {
        spinner = offset;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            content.setTranslationY(offset);
        }
        for (SmartRefreshMultiListener<?> listener : new ArrayList<>(multiListeners)) {
            listener.onContentMoved(offset);
        }
    }

    public int getSpinner() {
        return spinner;
    }
}
