/*
 * Adds an on/off switch for insert animations, checked before CardItemAnimator's position filter
 * is consulted.
 */
package com.android.BBKClock.animation.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the lap list. The page turns the insert animation off when a new lap row
 * should just appear; the row is then placed at once.
 */
public class StopwatchCountListAnimator extends CardItemAnimator {
    /**
     * Stays as last set; the page must set it back to true for later laps to animate again.
     */
    private boolean insertAnimationEnabled = true;

    public void setInsertAnimationEnabled(boolean enabled) {
        this.insertAnimationEnabled = enabled;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (!insertAnimationEnabled) {
            // Finishing the add right away keeps RecyclerView's animation bookkeeping consistent
            // while the row shows in its final place.
            dispatchAddFinished(holder);
            return false;
        }
        return super.animateAdd(holder);
    }
}
