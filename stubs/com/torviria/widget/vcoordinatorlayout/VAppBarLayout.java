// Stand-in for the phone maker's VAppBarLayout: a material AppBarLayout that tracks whether it is expanded
// and reports its offset and scroll range to its listeners; blur and divider are looks only.
package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.torviria.widget.vcoordinatorlayout.resources.AppBarOverscroll;

import java.util.ArrayList;
import java.util.List;

public class VAppBarLayout extends AppBarLayout {
    /** Told of the layout's state: when it is laid out, when expanding is enabled or not, on a trigger (d) and on each offset. */
    public interface OnAppBarStateListener {
        void onAppBarLaidOut(VAppBarLayout appBarLayout);

        void onExpandEnabledChanged(VAppBarLayout appBarLayout, boolean enabled);

        void d(VAppBarLayout appBarLayout, int triggerState);

        void onOffsetChanged(VAppBarLayout appBarLayout, int verticalOffset);
    }

    /** Told the total scroll range whenever it is measured. */
    public interface OnTotalScrollRangeListener {
        void onTotalScrollRange(VAppBarLayout appBarLayout, int totalScrollRange);
    }

    private final List<OnAppBarStateListener> stateListeners = new ArrayList<>();
    private final List<OnTotalScrollRangeListener> rangeListeners = new ArrayList<>();
    private final AppBarOverscroll overscroll = new AppBarOverscroll();
    private boolean canScroll = true;
    private boolean forceNoScroll;
    private int currentOffset;
    private float blurAlpha = 1f;
    private float dividerAlpha = 1f;
    private int lastRange = -1;

    public VAppBarLayout(Context context) {
        this(context, null);
    }

    public VAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                currentOffset = verticalOffset;
                for (OnAppBarStateListener listener : new ArrayList<>(stateListeners)) {
                    listener.onOffsetChanged(VAppBarLayout.this, verticalOffset);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int range = getTotalScrollRange();
        if (range != lastRange) {
            lastRange = range;
            for (OnTotalScrollRangeListener listener : new ArrayList<>(rangeListeners)) {
                listener.onTotalScrollRange(this, range);
            }
        }
        for (OnAppBarStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onAppBarLaidOut(this);
        }
    }

    /** Adds a scroll range listener; with notifyNow it hears the current range at once. */
    public void addOnTotalScrollRangeListener(OnTotalScrollRangeListener listener, boolean notifyNow) {
        rangeListeners.add(listener);
        if (notifyNow && lastRange >= 0) {
            listener.onTotalScrollRange(this, lastRange);
        }
    }

    /** Adds a state listener. */
    public void addOnAppBarStateListener(OnAppBarStateListener listener) {
        stateListeners.add(listener);
    }

    public boolean isExpanded() {
        return currentOffset == 0;
    }

    /** Whether it can expand now (it is not fully expanded). */
    public boolean canExpand() {
        return canScroll && currentOffset != 0;
    }

    /** Whether it can collapse now (it is not fully collapsed). */
    public boolean canCollapse() {
        return canScroll && -currentOffset < getTotalScrollRange();
    }

    public boolean isAtTop() {
        return currentOffset == 0;
    }

    public boolean isExpandEnabled() {
        return canScroll && !forceNoScroll;
    }

    public void setCanScroll(boolean canScroll, boolean notify) {
        this.canScroll = canScroll;
        if (notify) {
            for (OnAppBarStateListener listener : new ArrayList<>(stateListeners)) {
                listener.onExpandEnabledChanged(this, canScroll);
            }
        }
    }

    public boolean isForceNoScroll() {
        return forceNoScroll;
    }

    public void setForceNoScroll(boolean force) {
        forceNoScroll = force;
    }

    /** Sets the title to expand with scrolling (mode 1) and whether it starts expanded. */
    public void setExpandable(boolean expandable, boolean animate, int mode) {
        canScroll = expandable;
        setExpanded(expandable, animate);
    }

    public CollapsingToolbarLayout getCollapsingToolbarLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CollapsingToolbarLayout) {
                return (CollapsingToolbarLayout) child;
            }
        }
        return null;
    }

    public AppBarOverscroll getOverscroll(Object coordinatorLayout) {
        return overscroll;
    }

    /** Whether the blurred background is on. */
    public boolean isBlurEnabled() {
        return false;
    }

    public float getBlurAlpha() {
        return blurAlpha;
    }

    public void setBlurAlpha(float alpha) {
        blurAlpha = alpha;
    }

    public void setDividerAlpha(float alpha) {
        dividerAlpha = alpha;
    }
}
