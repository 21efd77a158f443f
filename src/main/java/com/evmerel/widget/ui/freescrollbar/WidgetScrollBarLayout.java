/*
 * Builds a composite scrolling area by inflating a fixed layout that holds an XYScrollView and a
 * vertical and a horizontal FreeScrollBar. It links both bars to the scroll view and sends each
 * scroll change to the bar whose axis moved. After layout, and when activated, it refreshes the
 * bars, trying the vertical one first. Callers supply the scrolled content through
 * setScrollContentView.
 */
package com.evmerel.widget.ui.freescrollbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.evmerel.widget.ui.R;

import util.LogUtil;

@RemoteViews.RemoteView
public class WidgetScrollBarLayout extends FrameLayout {
    private static final String TAG = "WidgetScrollBarLayout";

    public XYScrollView scrollView;
    /**
     * Read from the styled attribute and passed to the scroll view's setOrientationMode.
     */
    public int orientation = 2;
    public FreeScrollBar verticalBar;
    public FreeScrollBar horizontalBar;
    /**
     * Bars are refreshed after a layout only while active is true. laidOut records that a layout
     * has happened so activation can refresh at once.
     */
    public boolean active = false;
    public boolean laidOut = false;

    public WidgetScrollBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public WidgetScrollBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Inflates the fixed child layout straight into this frame, so the scroll view and bars become
     * its children before findViewById looks them up.
     */
    public WidgetScrollBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.ScrollViewAttrs, defStyleAttr, defStyleRes);
        try {
            orientation = a.getInteger(R.styleable.ScrollViewAttrs_scrollViewOrientation, 2);
        } catch (Exception e) {
            LogUtil.warn(TAG, "TypedArray exception " + e.getMessage());
        } finally {
            a.recycle();
            LogUtil.debug(TAG, "scrollViewOrientation = " + orientation);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_scroll_bar_layout, this, true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        scrollView = (XYScrollView) findViewById(R.id.my_scrollview);
        verticalBar = (FreeScrollBar) findViewById(R.id.freeScrollBarVertical);
        horizontalBar = (FreeScrollBar) findViewById(R.id.freeScrollBarHorizontal);
        // Both bars stay hidden until a refresh finds their axis scrollable.
        verticalBar.setVisibility(INVISIBLE);
        horizontalBar.setVisibility(INVISIBLE);

        verticalBar.setScrollView(scrollView);
        horizontalBar.setScrollView(scrollView);

        scrollView.setOrientationMode(orientation);
        // Each axis is compared separately, so only the bar of the axis that moved recomputes and
        // restarts its fade.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int  oldScrollY) {
                if (scrollX != oldScrollX) {
                    horizontalBar.onXyScrollChanged(scrollView, scrollX, scrollY, oldScrollX, oldScrollY);
                }
                if (scrollY != oldScrollY) {
                    verticalBar.onXyScrollChanged(scrollView, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            }
        });
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        laidOut = true;
        if (active) {
            refreshBars();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The horizontal bar is refreshed only when the vertical one was not. For example, content
     * both taller and wider than the view shows only the vertical bar.
     */
    private void refreshBars() {
        if(!verticalBar.refreshIfScrollable(scrollView)){
            horizontalBar.refreshIfScrollable(scrollView);
        }
    }

    /**
     * Setting the same value does nothing. Switching on refreshes at once only if layout has
     * already run; otherwise the refresh waits for onLayout.
     */
    private void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        if (!this.active && active && laidOut) {
            refreshBars();
        }
        this.active = active;
    }

    /**
     * @param layoutResId The resource ID of an XML file holding the scroll view content
     */
    public void setScrollContentView(int layoutResId) {
        // Inflates the content directly into the scroll view.
        if (scrollView != null) {
            LayoutInflater.from(getContext()).inflate(layoutResId, scrollView, true);
        } else {
            LogUtil.error(TAG, "error1 ScrollView == null!");
        }
    }

    /**
     * @param view The view holding the scroll view content
     */
    public void setScrollContentView(View view) {
        if (scrollView != null) {
            scrollView.addView(view);
        } else {
            LogUtil.error(TAG, "error2 ScrollView == null!");
        }
    }
}
