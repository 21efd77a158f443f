/*
 * Coordinates a header child and a scrolling content child so that vertical scrolling first
 * collapses or expands the header, then over-scrolls with damping and springs back. A single
 * offset, moveDistance, drives both children's translationY: 0 shows the header fully,
 * -headerViewHeight hides it, and values outside that span are over-scroll. Offsets come from the
 * content's nested scrolling, from drags on the header area, and from FlingScroller frames read in
 * computeScroll; each path changes the offset through applyMoveDistance and updateStatus. When
 * input stops, settleScroll animates to a rest position. headerStatus is saved with the instance
 * state, so layout can restore the matching offset.
 */
package com.android.BBKClock.view.headerlayout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;

import com.android.BBKClock.R;
import com.android.BBKClock.view.worldtimeheader.WorldTimeHeaderLayout;

import app.animation.FlingScroller;
import app.util2.LogUtils;

public class HeaderLayout extends LinearLayout implements NestedScrollingParent {
    private float dampCoeffFix;
    private float dampCoeffPow;
    private float dampCoeffZoom;
    private View headerView;
    private int headerViewHeight;
    private int bottomOverScrollDistance;
    private boolean bottomOverScrollEnable;
    /**
     * When false, consumeScroll and scrollBy leave the header in place and damp every step, and
     * settleScroll always springs to -headerViewHeight.
     */
    private boolean headerCanSlide;
    /**
     * While true, touches and nested scrolls are ignored. computeScroll clears it, together with
     * headerCanSlide, once the scroller finishes, and cancelFling also clears it.
     */
    private boolean listenResetAnimation;
    /**
     * Current offset of both children. 0 means the header is fully shown and -headerViewHeight
     * means it is hidden; values past either end are over-scroll, bounded by the over-scroll
     * distances.
     */
    private int moveDistance;
    private int slideChildIndex;
    /**
     * setStatus makes this true for every status except 0, so it is false only at the collapsed
     * offset.
     */
    private boolean isOverScrolling;
    private View slideView;
    private HeaderLayout.NestedScrollListener nestedListener;
    private int topOverScrollDistance;

    private boolean topOverScrollEnable;
    private NestedScrollingParentHelper nestedScrollingHelper;
    private FlingScroller scroller;
    private int touchSlop;
    private float initialTouchY;
    /**
     * 0 when unknown, 1 after a step toward collapsing (positive dy), and 2 after a step toward
     * expanding. Steps under 3 px keep the previous value.
     */
    private int lastScrollDirection;
    /**
     * Last scroller Y seen by computeScroll, so each frame works on the difference. It is reset to
     * 0 when a fling starts and when the scroller stops.
     */
    private int lastScrollY;
    private float lastTouchY;
    /**
     * Stays -1 until a second pointer goes down. While it is set, ACTION_MOVE tracks that pointer
     * instead of the event's primary Y.
     */
    private int activePointerId;
    private float lastActiveTouchY;
    private float velocityMultiplier;
    private boolean touchEnable;
    /**
     * Holds the value last requested through setTouchEnable; updateScrollable restores it when the
     * header fits inside the layout.
     */
    private boolean touchEnableBackup;
    private boolean ignoreHeader;
    private int headerChildIndex;
    /**
     * Assigned by updateStatus and one of 0 to 4. Per HeaderStatusUtil, 2 is holding and 0 is
     * reset; 3 and 4 mark offsets above 0 and below -headerViewHeight.
     */
    private int headerStatus;

    public HeaderLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stops any running fling or spring and also ends reset-animation listening, so the input that
     * calls it takes over immediately.
     */
    private void cancelFling() {
        this.listenResetAnimation = false;
        if (this.scroller != null && !this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
    }

    // 越界时按已移动距离占越界距离的比例对滑动量做阻尼
    private float getDampedDelta(float deltaY) {
        // Divides the step by zoom × (offset / overScrollDistance)^pow + fix. The offset is
        // measured from 0, or from -headerViewHeight when moveDistance is negative, so resistance
        // grows as the content moves further out. A zero distance returns the step unchanged. With
        // the defaults 4, 2 and 2.3, a distance of 2000 and moveDistance 23, a step of -23 gives a
        // divisor near 2.3005, and the int cast truncates the result to -9.
        float overScrollDistance = (float) (deltaY > -this.headerViewHeight ? bottomOverScrollDistance : topOverScrollDistance);
        if (overScrollDistance == 0.0F) {
            return deltaY;
        }
        float denominator = this.moveDistance >= 0
                ? this.dampCoeffZoom * (float) Math.pow(this.moveDistance / overScrollDistance, this.dampCoeffPow) + this.dampCoeffFix
                : this.dampCoeffZoom * (float) Math.pow((this.moveDistance + this.headerViewHeight) / overScrollDistance, this.dampCoeffPow) + this.dampCoeffFix;
        return (int) (deltaY / denominator);
    }

    /**
     * Reports the offset as it was before the new step: moveDistance + headerViewHeight while
     * over-scrolling, plain moveDistance otherwise. For example, h 300 and moveDistance -100
     * report 200.
     */
    private void dispatchScrollListener(int dy) {
        if (nestedListener != null) {
            this.nestedListener.onHeaderScroll(this, (float) (this.isOverScrolling ? this.moveDistance + this.headerViewHeight : this.moveDistance));
        }

        // The 3 px threshold stops tiny jitters from flipping the direction that settleScroll uses
        // to choose a rest position.
        if (Math.abs(dy) >= 3) {
            this.lastScrollDirection = dy > 0 ? 1 : 2;
        }

    }

    /**
     * Posted rather than called directly, so updateScrollable runs on a later turn of the message
     * loop, after the current call returns.
     */
    private void requestUpdateStatus() {
        this.post(() -> HeaderLayout.this.updateScrollable());
    }

    /**
     * Converts the scroller's current velocity, scaled by velocityMultiplier and negated, into a
     * spring that settles at -headerViewHeight, then requests an animation frame.
     */
    private void startFling(int scrollStatus, int dy) {
        int velocityY = (int) (this.scroller.getCurrVelocity() * this.velocityMultiplier);
        if (scrollStatus == 1) {
            this.scroller.springBackWithVelocity(-this.headerViewHeight, -this.headerViewHeight, -velocityY);
        } else if (scrollStatus == 0) {
            this.scroller.springBackWithVelocity(-this.headerViewHeight, -this.headerViewHeight, -velocityY);
        }

        this.postInvalidateOnAnimation();
        this.scroller.computeScrollOffset();
    }

    /**
     * A lone child becomes the sliding view with no header. Otherwise the children at
     * headerChildIndex and slideChildIndex are used, and an index that selects no child for the
     * sliding view throws. With no children both stay null and only an error is logged.
     */
    private void findChildViews() {
        int childCount = this.getChildCount();
        if (childCount > 0) {
            if (childCount == 1) {
                this.headerView = null;
                this.slideView = this.getChildAt(0);
            } else {
                this.headerView = this.getChildAt(this.headerChildIndex);
                this.slideView = this.getChildAt(slideChildIndex);
            }

            if (this.slideView == null) {
                throw new RuntimeException("HeaderLayout must have at least one child!");
            }
        } else {
            LogUtils.logErrorTagged("HeaderLayout", "layout no child");
        }

    }

    /**
     * touchSlop is used later to tell a tap on the header from a drag. The over-scroll distances
     * computed here come before any layout, so they start from the screen height alone;
     * layoutChildren refreshes them once the header has been measured.
     */
    private void initScroller() {
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.setNestedScrollingEnabled(true);
        this.nestedScrollingHelper = new NestedScrollingParentHelper(this);
        this.scroller = new FlingScroller(this.getContext());
        this.scroller.setSpringConfig(200.0D, 26.0D);
        this.updateOverScrollDistances();
        this.dampCoeffFix = 2.3F;
    }

    /**
     * A header taller than the layout forces touch handling on so the header can still be dragged.
     * Otherwise the caller's last choice comes back.
     */
    private void updateScrollable() {
        if (this.headerViewHeight > this.getHeight()) {
            this.touchEnable = true;
        } else {
            this.touchEnable = this.touchEnableBackup;
        }

    }

    /**
     * Places the header at the top, inside padding and margins, and the sliding view directly
     * below it, then records the header height that every offset rule depends on. It then snaps
     * the offset to match headerStatus: holding forces 0 unless ignoreHeader is set, and reset
     * forces -headerViewHeight. This is how a status restored without an offset gets its position
     * back.
     */
    private void layoutChildren() {
        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();
        int top = 0;
        MarginLayoutParams lp;
        if (this.headerView != null) {
            lp = (MarginLayoutParams) this.headerView.getLayoutParams();
            int headerLeft = paddingLeft + lp.leftMargin;
            int headerTop = lp.topMargin + paddingTop;
            int headerRight = headerLeft + this.headerView.getMeasuredWidth();
            int headerBottom = headerTop + this.headerView.getMeasuredHeight();
            this.headerView.layout(headerLeft, headerTop, headerRight, headerBottom);
            this.headerViewHeight = this.headerView.getMeasuredHeight();
            this.updateOverScrollDistances();
            top = headerBottom;
        }

        if (this.slideView != null) {
            lp = (MarginLayoutParams) this.slideView.getLayoutParams();
            int slideViewLeft = paddingLeft + lp.leftMargin;
            int slideViewTop = top + lp.topMargin;
            int slideViewRight = slideViewLeft + this.slideView.getMeasuredWidth();
            int slideViewBottom = slideViewTop + this.slideView.getMeasuredHeight() + paddingTop;
            this.slideView.layout(slideViewLeft, slideViewTop, slideViewRight, slideViewBottom);
        }

        if (HeaderStatusUtil.isHoldingStatus(headerStatus) && this.moveDistance != 0 && !ignoreHeader) {
            this.springToHolding();
        } else if (HeaderStatusUtil.isResetStatus(this.headerStatus) && this.moveDistance != -this.headerViewHeight) {
            this.springToReset();
        }

    }

    /**
     * Starts an unbounded fling from 0 with the given vertical velocity. Only its per-frame deltas
     * matter, which is why lastScrollY is reset here.
     */
    private void fling(float velocityX, float velocityY) {
        this.lastScrollY = 0;
        int min = Integer.MIN_VALUE;
        int max = Integer.MAX_VALUE;
        this.scroller.fling(0, 0, 0, (int) velocityY, 0, 0, min, max);
        this.invalidate();
    }

    /**
     * Takes the part of a pre-scroll that moves the offset toward -headerViewHeight and leaves the
     * rest to the child, clipping the step to the remaining gap. With h 300, moveDistance -250 and
     * dy 80, only 50 is consumed: the offset lands on -300 and the child scrolls the other 30.
     */
    private void consumeScroll(int dx, int dy, int[] consumed) {
        if (dy > 0 && this.moveDistance > -this.headerViewHeight || dy < 0 && this.moveDistance < -this.headerViewHeight) {
            if (Math.abs(dy) > Math.abs(this.moveDistance + this.headerViewHeight)) {
                dy = this.moveDistance + this.headerViewHeight;
            }

            consumed[1] = dy;
            int finalDistance = this.moveDistance - dy;
            // The header translation must run before applyMoveDistance, because
            // setHeaderTranslation skips a target equal to moveDistance. In the reverse order the
            // header would never move.
            if (headerCanSlide) {
                this.setHeaderTranslation(finalDistance);
            }

            this.applyMoveDistance(finalDistance);
            this.updateStatus(this.moveDistance);
        }

    }

    /**
     * Applies a step left over by the child or produced by a drag, negated so that a positive dy
     * lowers the offset. Inside [-headerViewHeight, 0] with a slidable header the full step is
     * taken; anywhere else it is damped. compact, which drags pass, stops an upward move from a
     * negative offset at -headerViewHeight: from -280 with dy 40 and h 300, -320 is clipped to
     * -300.
     */
    private void scrollBy(int dy, boolean compact) {
        if (dy != 0) {
            float finalDy;
            if (this.moveDistance <= 0 && this.moveDistance >= -this.headerViewHeight && headerCanSlide) {
                finalDy = (float) dy;
            } else {
                finalDy = this.getDampedDelta((float) dy);
            }

            int finalDistance = (int) (-1.0F * finalDy) + this.moveDistance;
            if (compact && this.moveDistance < 0 && finalDistance < -this.headerViewHeight) {
                finalDistance = -this.headerViewHeight;
            }

            if (this.moveDistance != finalDistance) {
                if (headerCanSlide) {
                    this.setHeaderTranslation(finalDistance);
                }

                this.applyMoveDistance(finalDistance);
                this.updateStatus(this.moveDistance);
            }
        }
    }

    /**
     * Scroll status 0 is recorded as status 4 and scroll status 1 as status 3 before the spring
     * starts. This also sets isOverScrolling, so later frames in computeScroll follow the spring's
     * absolute position.
     */
    private void startScrollStatus(int scrollStatus, int dy) {
        this.setStatus(scrollStatus == 0 ? 4 : 3);
        this.startFling(scrollStatus, dy);
    }

    /**
     * Offsets above 0 map to 3, exactly 0 to 2, values between 0 and -headerViewHeight to 1,
     * exactly -headerViewHeight to 0, and anything lower to 4.
     */
    private void updateStatus(int moveDistance) {
        if (moveDistance > 0) {
            this.setStatus(3);
        } else if (moveDistance == 0) {
            this.setStatus(2);
        } else if (moveDistance > -this.headerViewHeight) {
            this.setStatus(1);
        } else if (moveDistance == -this.headerViewHeight) {
            this.setStatus(0);
        } else {
            this.setStatus(4);
        }

    }

    private void setStatus(int status) {
        this.headerStatus = status;
        this.isOverScrolling = status != 0;
    }

    /**
     * Acts only when no animation is running and the header is not already collapsed. Without
     * sliding it springs to -headerViewHeight; above 0 it springs to 0; below -headerViewHeight it
     * springs back up to -headerViewHeight. Inside the range it follows lastScrollDirection, or
     * the nearer end when no direction is known: with h 300, -200 goes to -300 and -100 goes to 0.
     * The direction is then reset for the next gesture.
     */
    private void settleScroll() {
        LogUtils.logDebug("HeaderLayout", "onStopNestedScroll:mMoveDistance " + this.moveDistance + " mHeaderViewHeight:" + this.headerViewHeight + " mLastScrollDirection:" + this.lastScrollDirection + " isFinished:" + this.scroller.isFinished() + ", mIsHeaderCanSlide = " + headerCanSlide);
        if (this.scroller.isFinished() && this.moveDistance != -this.headerViewHeight) {
            if (!headerCanSlide) {
                this.scroller.springBack(this.moveDistance, -this.headerViewHeight, 0);
            } else if (this.moveDistance > 0) {
                this.scroller.springBack(this.moveDistance, 0, 0);
            } else if (this.moveDistance < 0 && this.moveDistance > -this.headerViewHeight) {
                if (this.lastScrollDirection == 0) {
                    this.scroller.smoothSpringTo(this.moveDistance, Math.abs(this.moveDistance) > this.headerViewHeight / 2 ? -this.headerViewHeight : 0, 0);
                } else {
                    this.scroller.smoothSpringTo(this.moveDistance, this.lastScrollDirection == 1 ? -this.headerViewHeight : 0, 0);
                }
            } else if (this.moveDistance < -this.headerViewHeight) {
                this.scroller.springBack(this.moveDistance, -this.headerViewHeight, 0);
            }

            this.postInvalidateOnAnimation();
            this.lastScrollDirection = 0;
        }

    }

    /**
     * This is the single place that changes moveDistance and the sliding view's translation. It
     * leaves state untouched for a value above 0 unless top over-scroll is on, below
     * -headerViewHeight unless bottom over-scroll is on, beyond the larger over-scroll distance,
     * or equal to the current one.
     */
    private void applyMoveDistance(int distance) {
        if ((this.topOverScrollEnable || distance <= 0) && (this.bottomOverScrollEnable || distance >= -this.headerViewHeight) && Math.abs(distance) <= Math.max(this.topOverScrollDistance, this.bottomOverScrollDistance) && this.moveDistance != distance) {
            this.moveDistance = distance;
            if (this.slideView != null) {
                this.slideView.setTranslationY(distance);
            }
        }

    }

    /**
     * Moves the header with the content but never below -headerViewHeight, so the header stops
     * fully hidden while the content may over-scroll further.
     */
    private void setHeaderTranslation(int translateY) {
        if (this.headerView != null && translateY >= -this.headerViewHeight && this.moveDistance != translateY && Math.abs(translateY) <= Math.max(this.topOverScrollDistance, this.bottomOverScrollDistance)) {
            this.headerView.setTranslationY(translateY);
        }

    }

    /**
     * Runs on each animation frame. A fling that meets a boundary while the content can no longer
     * scroll that way is turned into a spring through startScrollStatus. Once over-scrolling, the
     * scroller's absolute Y becomes the new offset. The header is moved, and the listener told,
     * only while the header is not parked at its hidden Y, unless ignoreHeader is set.
     */
    public void computeScroll() {
        if (this.scroller != null && !this.scroller.isFinished() && this.scroller.computeScrollOffset()) {
            int currentY = this.scroller.getCurrY();
            int dy = currentY - this.lastScrollY;
            this.lastScrollY = currentY;
            if (!this.isOverScrolling && dy < 0 && this.moveDistance >= -this.headerViewHeight && !ScrollUtils.canScrollUp(this.slideView)) {
                this.startScrollStatus(1, dy);
            } else if (!this.isOverScrolling && dy > 0 && this.moveDistance <= -this.headerViewHeight && !ScrollUtils.canScrollDown(this.slideView)) {
                this.startScrollStatus(0, dy);
            } else if (this.isOverScrolling) {
                if (headerView != null && headerView.getY() != this.getPaddingTop() - this.headerViewHeight) {
                    this.setHeaderTranslation(currentY);
                }

                this.applyMoveDistance(currentY);
                this.updateStatus(this.moveDistance);
                if (this.nestedListener != null && (headerView == null || headerView.getY() != this.getPaddingTop() - this.headerViewHeight || this.ignoreHeader)) {
                    this.nestedListener.onHeaderScroll(this, this.ignoreHeader ? (float) (this.moveDistance + this.headerViewHeight) : (float) this.moveDistance);
                }
            }

            this.invalidate();
        } else {
            // When the scroller is idle, the delta baseline resets. A finished reset animation
            // ends by setting headerCanSlide to false.
            this.lastScrollY = 0;
            if (this.listenResetAnimation) {
                this.listenResetAnimation = false;
                this.headerCanSlide = false;
            }
        }

    }

    public int getHeaderStatus() {
        return this.headerStatus;
    }

    /**
     * With ignoreHeader the offset is measured from the collapsed position, so h 300 and
     * moveDistance -300 give 0.
     */
    public int getHeaderTransContent() {
        return this.ignoreHeader ? this.moveDistance + this.headerViewHeight : this.moveDistance;
    }

    public View getHeaderView() {
        return this.headerView;
    }

    public View getSlideView() {
        return this.slideView;
    }

    public boolean isIgnoreHeader() {
        return this.ignoreHeader;
    }

    public boolean isHeaderCanSlide() {
        return this.headerCanSlide;
    }

    /**
     * A configuration change can change the size, so whether the header fits is checked again
     * after the posted delay.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logDebug("HeaderLayout", "onConfigurationChanged");
        this.requestUpdateStatus();
    }

    /**
     * Aborts any running animation so no further frames drive a view that is no longer attached.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.cancelFling();
    }

    /**
     * The children exist only after inflation, so the header and sliding views are resolved here,
     * before the first layout needs them.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.findChildViews();
    }

    /**
     * Claims a gesture only at ACTION_DOWN (0), and only when the touch lands on the visible part
     * of the header, whose bottom lies headerViewHeight + moveDistance below the top padding. With
     * h 300 and offset -100, a touch at 150 px is intercepted and one at 250 px goes to the
     * children. The rest of an intercepted gesture then arrives through onTouchEvent.
     */
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!this.touchEnable) {
            return false;
        } else {
            int action = e.getActionMasked();
            if (action == 0) {
                float ey = e.getY();
                float padding = (float) this.getPaddingTop();
                if (ey - padding < (float) (this.headerViewHeight + this.moveDistance)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * The LinearLayout arrangement is bypassed; child positions come only from layoutChildren.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.layoutChildren();
    }

    /**
     * After the normal pass the children are measured again. A WorldTimeHeaderLayout gets a height
     * spec of 0, which is MeasureSpec UNSPECIFIED, so it may grow taller than this layout;
     * updateScrollable then detects that case.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof WorldTimeHeaderLayout) {
                this.measureChildWithMargins(this.getChildAt(i), widthMeasureSpec, 0, 0, 0);
            } else {
                this.measureChildWithMargins(this.getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }

    }

    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    /**
     * Returning true takes the fling away from the child. Returning false after fling() lets the
     * child fling while the scroller runs the same velocity, so computeScroll can start a spring
     * when the content reaches its end. At the collapsed offset the status resets to 0, and a
     * fling toward a disabled over-scroll side goes to the child untracked. While over-scrolling,
     * or when the fling would move the offset toward -headerViewHeight, the fling is swallowed.
     */
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (this.moveDistance == -this.headerViewHeight) {
            this.isOverScrolling = false;
            this.headerStatus = 0;
            if (!this.topOverScrollEnable && velocityY < 0.0F) {
                return false;
            }

            if (!this.bottomOverScrollEnable && velocityY > 0.0F) {
                return false;
            }
        }

        if (this.isOverScrolling) {
            LogUtils.logDebug("HeaderLayout", "PreFling forbidden, Is over scrolling!");
            return true;
        } else if ((!(velocityY > 0.0F) || !(this.moveDistance > -this.headerViewHeight)) && (!(velocityY < 0.0F) || !(this.moveDistance < -this.headerViewHeight))) {
            this.fling(velocityX, velocityY);
            return false;
        } else {
            return true;
        }
    }

    /**
     * A new scroll first stops any running fling so the finger takes over. The listener hears the
     * offset before this step is applied.
     */
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (!this.listenResetAnimation) {
            this.dispatchScrollListener(dy);
            this.cancelFling();
            this.consumeScroll(dx, dy, consumed);
        }

    }

    /**
     * Only the child's unconsumed part moves the offset, and without the compact clip, so nested
     * scrolling can over-scroll below -headerViewHeight.
     */
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (!this.listenResetAnimation) {
            this.scrollBy(dyUnconsumed, false);
        }

    }

    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(child, target, nestedScrollAxes);
        this.nestedScrollingHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    /**
     * Only headerStatus comes back; layoutChildren applies the matching offset at the next layout.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (state instanceof HeaderLayout.HeaderState) {
            HeaderLayout.HeaderState ss = (HeaderLayout.HeaderState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            this.headerStatus = ss.status;
            LogUtils.logDebug("HeaderLayout", "onRestoreInstanceState mHeaderViewHeight:" + this.headerViewHeight + " mStatus:" + this.headerStatus + " mIsHeaderCanSlide:" + headerCanSlide);
        }

    }

    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        HeaderLayout.HeaderState ss = new HeaderLayout.HeaderState(superState);
        ss.status = this.headerStatus;
        LogUtils.logDebug("HeaderLayout", "onSaveInstanceState mHeaderViewHeight:" + this.headerViewHeight + " mStatus:" + this.headerStatus + " mIsHeaderCanSlide:" + headerCanSlide);
        return ss;
    }

    /**
     * Accepts vertical nested scrolls only; 2 is View.SCROLL_AXIS_VERTICAL.
     */
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & 2) != 0;
    }

    /**
     * The child's scroll has ended, so the offset is settled to a rest position.
     */
    public void onStopNestedScroll(View target) {
        this.nestedScrollingHelper.onStopNestedScroll(target);
        this.settleScroll();
    }

    /**
     * Handles drags on the header after onInterceptTouchEvent has claimed the gesture, as well as
     * events that no child consumed. While touch is enabled and no reset animation is tracked,
     * every action returns true so the rest of the gesture keeps arriving.
     */
    public boolean onTouchEvent(MotionEvent e) {
        if (this.touchEnable && !this.listenResetAnimation) {
            // This is the pointer index of the action, used by the pointer up and pointer down
            // cases.
            int action = e.getActionIndex();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    this.cancelFling();
                    this.initialTouchY = e.getY();
                    this.lastTouchY = this.initialTouchY;
                    return true;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // A release within touchSlop of the press counts as a tap. It is forwarded to
                    // the header with coordinates relative to the top padding.
                    if (headerView instanceof WorldTimeHeaderLayout
                            && Math.abs(this.initialTouchY - e.getY()) < (float) this.touchSlop) {
                        ((WorldTimeHeaderLayout) headerView).performClickAt(e.getX(), e.getY() - this.getPaddingTop());
                    }

                    this.settleScroll();
                    this.activePointerId = -1;
                    this.lastActiveTouchY = 0.0F;
                    this.lastTouchY = 0.0F;
                    return true;
                }

                case MotionEvent.ACTION_MOVE: {
                    // After a second pointer has gone down, movement is read from that pointer;
                    // otherwise it comes from the primary Y.
                    int pointerIndex = e.findPointerIndex(this.activePointerId);
                    float dy;
                    if (this.activePointerId != -1 && pointerIndex != -1) {
                        float currentActiveTouchY = e.getY(pointerIndex);
                        dy = currentActiveTouchY - this.lastActiveTouchY;
                        this.lastActiveTouchY = currentActiveTouchY;
                    } else {
                        float currentTouchY = e.getY();
                        dy = currentTouchY - this.lastTouchY;
                        this.lastTouchY = currentTouchY;
                    }

                    // Negated so that moving the finger up gives a positive step, which lowers the
                    // offset and collapses the header.
                    int iDy = -(int) dy;
                    this.dispatchScrollListener(iDy);
                    this.scrollBy(iDy, true);
                    return true;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    if (e.getPointerId(action) != this.activePointerId) {
                        return true;
                    }

                    // When the active pointer lifts, tracking moves to index 1 if index 0 left, or
                    // to index 0 otherwise. Its Y is stored so the next move starts without a
                    // jump.
                    int newPointerIndex = action == 0 ? 1 : 0;
                    this.activePointerId = e.getPointerId(newPointerIndex);
                    this.lastActiveTouchY = e.getY(newPointerIndex);
                    return true;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    this.activePointerId = e.getPointerId(action);
                    this.lastActiveTouchY = e.getY(action);
                    return true;
                }

                default: {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Each enabled side gets the larger of the screen height and the header's measured height, and
     * a disabled side gets 0. For example, a 2000 px screen and a 300 px header give 2000.
     */
    public void updateOverScrollDistances() {
        int minDistance = ScrollUtils.getScreenHeight(this.getContext());
        if (this.headerView != null && this.headerView.getMeasuredHeight() > minDistance) {
            minDistance = this.headerView.getMeasuredHeight();
        }

        this.topOverScrollDistance = this.topOverScrollEnable ? minDistance : 0;
        this.bottomOverScrollDistance = this.bottomOverScrollEnable ? minDistance : 0;
    }

    /**
     * Jumps without animation to the fully shown offset 0. The header goes first because
     * setHeaderTranslation skips a target equal to moveDistance.
     */
    public void springToHolding() {
        LogUtils.logDebug("HeaderLayout", "springToHoldingDirectly mMoveDistance:" + this.moveDistance + " mHeaderViewHeight:" + this.headerViewHeight + " mStatus:" + this.headerStatus + " mIsHeaderCanSlide:" + headerCanSlide + " mIgnoreHeader:" + ignoreHeader);
        this.setHeaderTranslation(0);
        this.applyMoveDistance(0);
        this.updateStatus(this.moveDistance);
    }

    /**
     * Uses the screen height alone; the next layout recomputes the distance with the header height
     * included.
     */
    public void setBottomOverScrollEnable(boolean enable) {
        this.bottomOverScrollDistance = enable ? ScrollUtils.getScreenHeight(this.getContext()) : 0;
        this.bottomOverScrollEnable = enable;
    }

    public void setDampCoeffFix(float dampCoeffFix) {
        this.dampCoeffFix = dampCoeffFix;
    }

    public void setDampCoeffPow(float dampCoeffPow) {
        this.dampCoeffPow = dampCoeffPow;
    }

    public void setDampCoeffZoom(float dampCoeffZoom) {
        this.dampCoeffZoom = dampCoeffZoom;
    }

    public void setHeaderCanSlide(boolean slide) {
        this.headerCanSlide = slide;
    }

    public void setIgnoreHeader(boolean ignore) {
        this.ignoreHeader = ignore;
    }

    public void setListenResetAnimation(boolean listenResetAnimation) {
        this.listenResetAnimation = listenResetAnimation;
    }

    public void setNestedListener(HeaderLayout.NestedScrollListener listener) {
        this.nestedListener = listener;
    }

    public void setStatusChangeListener(StatusChangeListener statusChangeListener) {

    }

    /**
     * Follows the same rule as setBottomOverScrollEnable, for the top side.
     */
    public void setTopOverScrollEnable(boolean enable) {
        this.topOverScrollDistance = enable ? ScrollUtils.getScreenHeight(this.getContext()) : 0;
        this.topOverScrollEnable = enable;
    }

    /**
     * Also stores the choice as the backup that updateScrollable restores, then schedules that
     * check.
     */
    public void setTouchEnable(boolean enable) {
        this.touchEnable = enable;
        this.touchEnableBackup = this.touchEnable;
        this.requestUpdateStatus();
    }

    public void setVelocityMultiplier(float velocityMultiplier) {
        this.velocityMultiplier = velocityMultiplier;
    }

    /**
     * Jumps without animation to the collapsed offset -headerViewHeight, translating the header
     * before the offset for the same reason as springToHolding.
     */
    public void springToReset() {
        LogUtils.logDebug("HeaderLayout", "springToResetDirectly mMoveDistance:" + this.moveDistance + " mHeaderViewHeight:" + this.headerViewHeight + " mStatus:" + this.headerStatus + " mIsHeaderCanSlide:" + headerCanSlide + " mIgnoreHeader:" + ignoreHeader);
        this.setHeaderTranslation(-this.headerViewHeight);
        this.applyMoveDistance(-this.headerViewHeight);
        this.updateStatus(this.moveDistance);
    }

    /**
     * The fields get their defaults before the attributes are read, and headerStatus starts at 2,
     * holding. Attribute index 3 sets touch handling, and indices 0 and 2 set the header and
     * sliding child indices. initScroller runs last because it reads the over-scroll flags set
     * above.
     */
    public HeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.lastScrollDirection = 0;
        this.isOverScrolling = false;
        this.topOverScrollEnable = true;
        this.bottomOverScrollEnable = true;
        this.initialTouchY = 0.0F;
        this.lastTouchY = 0.0F;
        this.activePointerId = -1;
        this.lastActiveTouchY = 0.0F;
        this.velocityMultiplier = 1.0F;
        this.touchEnable = true;
        this.touchEnableBackup = true;
        this.headerCanSlide = true;
        this.listenResetAnimation = false;
        this.dampCoeffZoom = 4.0F;
        this.dampCoeffPow = 2.0F;
        this.dampCoeffFix = 2.3F;
        this.headerStatus = 2;
        this.headerChildIndex = 0;
        this.slideChildIndex = 1;
        this.initialTouchY = 0.0F;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HeaderLayout, defStyleAttr, 0);
        this.setTouchEnable(attributes.getBoolean(3, true));
        this.headerChildIndex = attributes.getInt(0, 0);
        this.slideChildIndex = attributes.getInt(2, 1);
        attributes.recycle();
        this.initScroller();
    }

    /**
     * Receives offsets from dispatchScrollListener and computeScroll. The value is either
     * moveDistance or moveDistance + headerViewHeight, depending on isOverScrolling or
     * ignoreHeader.
     */
    public interface NestedScrollListener {
        void onHeaderScroll(HeaderLayout headerLayout, float moveDistance);
    }

    /**
     * Saved state that carries headerStatus. The status int is written after the superclass data
     * and read back in the same order by the loader constructor.
     */
    static class HeaderState extends BaseSavedState {
        public static final Creator<HeaderState> CREATOR = new ClassLoaderCreator<HeaderState>() {
            public HeaderLayout.HeaderState createFromParcel(Parcel in) {
                return new HeaderLayout.HeaderState(in);
            }

            public HeaderLayout.HeaderState createFromParcel(Parcel in, ClassLoader loader) {
                return new HeaderLayout.HeaderState(in, loader);
            }

            public HeaderLayout.HeaderState[] newArray(int size) {
                return new HeaderLayout.HeaderState[size];
            }
        };
        int status;

        HeaderState(Parcelable superState) {
            super(superState);
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.status);
        }

        HeaderState(Parcel in) {
            super(in);
        }

        HeaderState(Parcel in, ClassLoader loader) {
            super(in, loader);
            this.status = in.readInt();
        }
    }

    /**
     * Status 2 means the header is fully shown at offset 0, and status 0 means it is hidden at
     * -headerViewHeight.
     */
    public static class HeaderStatusUtil {
        public static boolean isHoldingStatus(int status) {
            return status == 2;
        }

        public static boolean isResetStatus(int status) {
            return status == 0;
        }
    }
}
