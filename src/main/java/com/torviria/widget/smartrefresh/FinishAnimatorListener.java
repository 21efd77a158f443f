/*
 * Runs the closing steps of a footer finish once the spinner's return animation ends: it unlocks
 * the footer, can mark no more data, and moves a state still at LoadFinish to None.
 */
package com.torviria.widget.smartrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torviria.widget.smartrefresh.constant.RefreshState;

class FinishAnimatorListener extends AnimatorListenerAdapter {
    final FinishRunnable runnable;
    final boolean notifyUpdate;

    FinishAnimatorListener(FinishRunnable runnable, boolean notifyUpdate) {
        this.runnable = runnable;
        this.notifyUpdate = notifyUpdate;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null animation, passed when no animator was started, still runs the steps; a
        // zero-duration one returns early.
        if (animation != null && animation.getDuration() == 0) return;
        this.runnable.owner.footerLocked = false;
        if (this.notifyUpdate) {
            this.runnable.owner.setNoMoreData(true);
        }
        if (this.runnable.owner.refreshState == RefreshState.LoadFinish) {
            this.runnable.owner.notifyStateChanged(RefreshState.None);
        }
    }
}
