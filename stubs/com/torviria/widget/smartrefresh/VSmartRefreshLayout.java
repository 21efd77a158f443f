// Stand-in for the phone maker's VSmartRefreshLayout (pull to refresh), as far as VCommonBlurMergeScroll and the
// library's FinishRunnable use it: a FrameLayout around the scrolling content that moves its content by a spinner
// offset, tells its multi listeners the new offset, keeps its refresh state and the touch it replays, and animates the
// spinner back through its kernel. Pulling by touch is not part of it.
package com.torviria.widget.smartrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torviria.widget.smartrefresh.constant.RefreshState;

import app.stage.Mode;
import r5.RefreshContentWrapper;
import refresh.SmartRefreshMultiListener;
import refresh.api.RefreshContent;
import refresh.api.RefreshHeader;
import refresh.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class VSmartRefreshLayout extends FrameLayout implements RefreshContent {
    /** Layout params of a refresh layout's child: its spinner style and background colour. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public Mode spinnerStyle;
        public int backgroundColor;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    final List<SmartRefreshMultiListener<?>> multiListeners = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    int spinner;
    int footerHeight;
    RefreshState refreshState = RefreshState.None;
    RefreshState viceState = RefreshState.None;
    RefreshHeader refreshFooter;
    RefreshContentWrapper refreshContent;
    ValueAnimator reboundAnimator;
    boolean footerLocked;
    boolean noMoreData;
    boolean enableFooterTranslationContent = true;
    boolean enableScrollContentWhenLoaded = true;
    boolean offsetTouchWithContent;
    // The gesture in progress, replayed when the spinner moves under the finger.
    boolean verticalPermit;
    boolean touchPending;
    float touchX;
    float touchY;
    float lastTouchY;
    int touchSpinner;
    int totalUnconsumed;
    final int touchSlop;

    /** The kernel the refresh components and the finish steps move the spinner through. */
    final RefreshLayout refreshKernel = new RefreshLayout() {
        @Override
        public RefreshContent a() {
            return VSmartRefreshLayout.this;
        }

        @Override
        public RefreshLayout setState(RefreshState state) {
            notifyStateChanged(state);
            return this;
        }

        @Override
        public RefreshLayout setRefreshHeader(RefreshHeader header, int backgroundColor) {
            return this; // the background behind a header is a look only
        }

        @Override
        public RefreshLayout e() {
            return this;
        }

        @Override
        public RefreshLayout moveSpinner(int offset, boolean canOverScroll) {
            VSmartRefreshLayout.this.moveSpinner(offset);
            return this;
        }

        /** Animates the spinner to the offset; null when it is there already. */
        @Override
        public ValueAnimator animSpinner(int offset) {
            if (spinner == offset) {
                return null;
            }
            if (reboundAnimator != null) {
                reboundAnimator.cancel();
            }
            reboundAnimator = ValueAnimator.ofInt(spinner, offset);
            reboundAnimator.setDuration(300);
            reboundAnimator.addUpdateListener(a -> VSmartRefreshLayout.this.moveSpinner((Integer) a.getAnimatedValue()));
            reboundAnimator.start();
            return reboundAnimator;
        }
    };

    public VSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public VSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Adds a multi listener once. */
    public void addMultiListener(SmartRefreshMultiListener<?> listener) {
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

    @Override
    public int getSpinner() {
        return spinner;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /** Takes the new state and tells the footer and the multi listeners (new state first). */
    void notifyStateChanged(RefreshState state) {
        RefreshState old = refreshState;
        if (old == state) {
            return;
        }
        refreshState = state;
        viceState = state;
        if (refreshFooter != null && !skipFooterCallbacks()) {
            refreshFooter.onStateChanged(this, state, old);
        }
        for (SmartRefreshMultiListener<?> listener : new ArrayList<>(multiListeners)) {
            listener.onStateChanged(this, state, old);
        }
    }

    /** Back to rest once the spinner is home. */
    void resetStatus() {
        if (refreshState != RefreshState.None && spinner == 0) {
            notifyStateChanged(RefreshState.None);
        }
    }

    /** The footer's callbacks are skipped while no footer is set. */
    boolean skipFooterCallbacks() {
        return refreshFooter == null;
    }

    void dispatchDownEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
    }

    void dispatchMoveEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
    }

    void dispatchUpEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
    }
}
