/*
 * Moves a ViewPager2 to a target page by driving a fake drag from a ValueAnimator, so the move
 * takes exactly the given duration. scrollToPage computes the pixel distance along the pager's
 * orientation, and the animator's listeners open and close the fake drag around the update
 * callbacks that feed it.
 */
package ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Turns a ViewPager2 to a page with a drag of a set duration, so the page change shows even while
 * the user cannot swipe the pager.
 */
public class PageScroller {
    private final ViewPager2 pager;
    private final long duration;

    public PageScroller(ViewPager2 pager, long duration) {
        this.pager = pager;
        this.duration = duration;
    }

    public void scrollToPage(int page) {
        final int distance = page - pager.getCurrentItem();
        final int pageSize = pager.getOrientation() == ViewPager2.ORIENTATION_VERTICAL
                ? pager.getHeight() : pager.getWidth();
        // With no distance, no measured size yet, or a fake drag already running, the page is set
        // at once without animation.
        if (distance == 0 || pageSize == 0 || pager.isFakeDragging()) {
            pager.setCurrentItem(page, false);
            return;
        }
        // The animated value is the total pixels dragged so far; e.g. from page 1 to 3 on a 1080
        // px wide pager it runs 0 to 2160, and a move back gives a negative end.
        ValueAnimator animator = ValueAnimator.ofInt(0, pageSize * distance);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int dragged = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // A drag towards the next page is a negative offset.
                pager.fakeDragBy(-(value - dragged));
                // Remembering the last value makes each call drag only the change since the
                // previous frame.
                dragged = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Opens the drag that the update callbacks move; it begins before the first update
                // arrives.
                pager.beginFakeDrag();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending the drag lets the pager settle on the page nearest the dragged position.
                pager.endFakeDrag();
            }
        });
        animator.start();
    }
}
