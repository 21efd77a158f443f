/*
 * Extends CardItemAnimator with one switch that suppresses both add and remove animations, checked
 * before the parent's position filter; moves and changes still go through DefaultItemAnimator.
 */
package com.android.BBKClock.animation.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of a timer pager page. setAnimating(false) ends the running animations and lets
 * the next changes land without animating, until it is set back to true.
 */
public class TimerItemAnimator extends CardItemAnimator {
    private boolean animating = true;

    public void setAnimating(boolean animating) {
        this.animating = animating;
        if (!animating) {
            // Ending the running animations jumps them to their end state, so the next data change
            // starts from settled views.
            endAnimations();
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (!animating) {
            dispatchAddFinished(holder);
            return false;
        }
        return super.animateAdd(holder);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (!animating) {
            // Dispatching the finish at once lets RecyclerView drop the removed row without a
            // fade.
            dispatchRemoveFinished(holder);
            return false;
        }
        return super.animateRemove(holder);
    }
}
