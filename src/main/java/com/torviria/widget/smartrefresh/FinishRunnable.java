/*
 * Ends a footer load in two passes of the same runnable on the owner's handler. The first pass
 * settles stray states, or, while Loading, moves to LoadFinish and reposts itself. The second pass
 * asks the footer for its finish duration, tells the multi-listeners, brings any ongoing touch
 * gesture in line with synthetic events, and schedules animateBack. animateBack returns the
 * spinner and hands completion to FinishAnimatorListener, which reaches owner through this
 * runnable.
 */
package com.torviria.widget.smartrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.torviria.widget.smartrefresh.constant.RefreshState;

import refresh.api.FooterComponent;
import refresh.listener.RefreshMultiListener;

class FinishRunnable implements Runnable {
    final int delay;
    final boolean animate, success, delayByMove;
    final VSmartRefreshLayout owner;
    /**
     * Zero selects the first pass of run; any other value selects the second.
     */
    int attempts;

    FinishRunnable(VSmartRefreshLayout vSmartRefreshLayout, int delay, boolean animate, boolean success, boolean delayByMove) {
        owner = vSmartRefreshLayout;
        this.delay = delay;
        this.animate = animate;
        this.success = success;
        this.delayByMove = delayByMove;
        attempts = 0;
    }

    /**
     * Returns the spinner toward zero, or to minus the footer height when loaded content should
     * stay scrolled, then finishes through FinishAnimatorListener; notifyUpdate is passed on so it
     * can set no more data.
     */
    private void animateBack(int offset, boolean notifyUpdate) {
        ValueAnimator.AnimatorUpdateListener updateListener = null;
        if (owner.enableFooterTranslationContent && offset < 0) {
            updateListener = owner.refreshContent.scrollContentWhenFinished(owner.spinner);
            if (updateListener != null) {
                updateListener.onAnimationUpdate(ValueAnimator.ofInt(0, 0));
            }
        }
        AnimatorListenerAdapter listenerAdapter = new FinishAnimatorListener(this, notifyUpdate);
        Animator animator = null;
        if (owner.spinner > 0) {
            animator = owner.refreshKernel.animSpinner(0);
        } else if (updateListener != null || owner.spinner == 0) {
            ValueAnimator valueAnimator = owner.reboundAnimator;
            if (valueAnimator != null) {
                // Setting the duration to zero before cancelling makes a FinishAnimatorListener on
                // that animator return early from the end callback that cancel can fire.
                valueAnimator.setDuration(0);
                owner.reboundAnimator.cancel();
                owner.reboundAnimator = null;
            }
            owner.refreshKernel.moveSpinner(0, false);
            owner.refreshKernel.setState(RefreshState.None);
        } else if (notifyUpdate && owner.enableScrollContentWhenLoaded) {
            // Example: with footerHeight 100 and spinner -150 the spinner animates to -100; at -60
            // it stays in place and the state goes straight to None.
            if (owner.spinner < -owner.footerHeight) {
                animator = owner.refreshKernel.animSpinner(-owner.footerHeight);
            } else {
                owner.notifyStateChanged(RefreshState.None);
            }
        } else {
            animator = owner.refreshKernel.animSpinner(0);
        }
        if (animator != null) {
            animator.addListener(listenerAdapter);
        } else {
            // No animator was started, so the closing steps run at once.
            listenerAdapter.onAnimationEnd(null);
        }
    }

    @Override
    public void run() {
        int delay = 0;
        if (attempts == 0) {
            // A load pending only as viceState is dropped without any animation.
            if (owner.refreshState == RefreshState.None && owner.viceState == RefreshState.Loading) {
                owner.viceState = RefreshState.None;
                owner.resetStatus();
            } else if (owner.reboundAnimator != null && (owner.refreshState.isDragging || owner.refreshState == RefreshState.LoadReleased) && owner.refreshState.isFooter) {
                owner.reboundAnimator.setDuration(0);
                owner.reboundAnimator.cancel();
                owner.reboundAnimator = null;
                owner.resetStatus();
                // PullUpCanceled is used only when a return animation actually started.
                if (owner.refreshKernel.animSpinner(0) == null) {
                    owner.notifyStateChanged(RefreshState.None);
                } else {
                    owner.notifyStateChanged(RefreshState.PullUpCanceled);
                }
            } else if (owner.refreshState == RefreshState.Loading && owner.refreshFooter != null && owner.refreshContent != null) {
                owner.resetStatus();
                attempts++;
                // The next run comes after this.delay milliseconds and takes the second pass;
                // returning here skips the setNoMoreData step below.
                owner.handler.postDelayed(this, this.delay);
                owner.notifyStateChanged(RefreshState.LoadFinish);
                return;
            }
            if (animate) {
                owner.setNoMoreData(true);
            }
        } else {
            int duration = owner.refreshFooter.onFinish(owner, success, delayByMove);
            if (!owner.skipFooterCallbacks() && owner.refreshFooter instanceof FooterComponent) {
                for (RefreshMultiListener listener : owner.multiListeners) {
                    listener.onFooterFinished((FooterComponent) owner.refreshFooter, success);
                }
            }
            // Integer.MAX_VALUE from onFinish means this runnable does not move the spinner back.
            if (duration < Integer.MAX_VALUE) {
                int scrollContent = animate && owner.enableScrollContentWhenLoaded && owner.spinner < 0 && owner.refreshContent.canLoadMore() ? 1 : 0;
                // offset is how far the spinner will move back: with spinner -150 and footerHeight
                // 100, scrolling content gives -150 - (-100) = -50, otherwise the full -150.
                int offset = owner.spinner - (scrollContent != 0 ? Math.max(owner.spinner, -owner.footerHeight) : 0);
                if (owner.verticalPermit || owner.touchPending) {
                    long uptime = System.currentTimeMillis();
                    // Synthetic touch events keep an ongoing gesture in line with the new offset
                    if (owner.verticalPermit) {
                        owner.lastTouchY = owner.touchY;
                        owner.touchSpinner = owner.spinner - offset;
                        owner.verticalPermit = false;
                        float f = owner.offsetTouchWithContent ? offset : 0;
                        // The down event sits twice touchSlop beyond the move event's y, and both
                        // shift by the offset only when offsetTouchWithContent is set.
                        owner.dispatchDownEvent(MotionEvent.obtain(uptime, uptime, 0, owner.touchX, owner.touchY + f + owner.touchSlop * 2, 0));
                        owner.dispatchMoveEvent(MotionEvent.obtain(uptime, uptime, 2, owner.touchX, owner.touchY + f, 0));
                    }
                    if (owner.touchPending) {
                        owner.totalUnconsumed = 0;
                        owner.dispatchUpEvent(MotionEvent.obtain(uptime, uptime, 1, owner.touchX, owner.touchY, 0));
                        owner.touchPending = false;
                        owner.touchSpinner = 0;
                    }

                }
                // The wait is the footer's duration only when the spinner is below zero and
                // delayByMove is set; otherwise it is the local delay, which is zero.
                owner.handler.postDelayed(() -> animateBack(offset, animate), owner.spinner < 0 ? (delayByMove ? duration : delay) : delay);
            }
        }
    }
}
