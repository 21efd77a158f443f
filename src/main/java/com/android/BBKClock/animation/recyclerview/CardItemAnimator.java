/*
 * Decides, row by row, whether DefaultItemAnimator animates an added row, and reports each batch
 * of animations to an optional listener. animateAdd reads animatedPosition, which the owning page
 * sets before it changes the data. A skipped row is finished at once, so RecyclerView still places
 * it. runPendingAnimations then fires onAnimationStart and registers a one-shot callback for the
 * end of the batch.
 */
package com.android.BBKClock.animation.recyclerview;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the card lists. setAnimatedPosition chooses which added rows animate: -2 none
 * (a list filled at once), -1 all of them, a position only the row added there. The listener hears
 * when a run of animations starts and when all of them have ended.
 */
public class CardItemAnimator extends DefaultItemAnimator {
    /**
     * Defaults to -1, so every added row animates until a page narrows the choice or turns it off.
     */
    private int animatedPosition = -1;
    private CardAnimationListener animationListener;

    public interface CardAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public void setAnimatedPosition(int position) {
        this.animatedPosition = position;
    }

    public void setAnimationListener(CardAnimationListener listener) {
        this.animationListener = listener;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Example: with animatedPosition 3, a row added at position 3 animates and a row added at
        // 5 is finished at once. Returning false tells RecyclerView that no animation frame is
        // needed for that row.
        if (animatedPosition == -2
                || (animatedPosition >= 0 && holder.getAbsoluteAdapterPosition() != animatedPosition)) {
            dispatchAddFinished(holder);
            return false;
        }
        return super.animateAdd(holder);
    }

    @Override
    public void runPendingAnimations() {
        // Read before super, which moves the pending animations into running ones; true means
        // something was queued or still running, so a batch is about to play.
        boolean pending = isRunning();
        super.runPendingAnimations();
        if (pending && animationListener != null) {
            animationListener.onAnimationStart();
            // isRunning with a listener calls it once every running animation has ended, or right
            // away if none is running, so onAnimationEnd always follows onAnimationStart.
            isRunning(new ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    if (animationListener != null) {
                        animationListener.onAnimationEnd();
                    }
                }
            });
        }
    }
}
