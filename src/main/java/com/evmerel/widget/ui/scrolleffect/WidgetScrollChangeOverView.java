/*
 * Shows one page at a time from a list of child views and pages between them with horizontal
 * swipes, wrapping from the last page to the first and back. setData fills both the page list and
 * the layout's children; onTouchEvent then moves the current page and one neighbour by
 * translationX while the finger drags, and on release either commits the page change or snaps
 * back. Two ValueAnimators, each with its own listener, finish the motion from wherever the drag
 * left the views, giving the page underneath the same half-speed offset the drag does.
 * currentItem, the touch positions and the drag flag persist between events, so an ACTION_DOWN
 * must come before MOVE and UP for the delta to be measured from the right point.
 */
package com.evmerel.widget.ui.scrolleffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import java.util.ArrayList;

import logger.LogUtil;
import loghelper.LogHelper;

/**
 * Lets this layout be inflated inside RemoteViews, such as an app widget layout.
 */
@RemoteViews.RemoteView
public class WidgetScrollChangeOverView extends FrameLayout {
    /**
     * Shared by both animators: a cubic Bezier with control points (0.09, 0.3) and (0.25, 1.0), so
     * the motion starts fast and eases out.
     */
    public static final PathInterpolator SCROLL_INTERPOLATOR = new PathInterpolator(0.09f, 0.3f, 0.25f, 1.0f);
    /**
     * Pages in index order; currentItem indexes this list, not the child order, which setData
     * reverses.
     */
    public final ArrayList<View> views;
    public int currentItem;
    /**
     * Its 1→1 values are replaced by setFloatValues before every start, so only the 300 ms
     * duration, the interpolator and the listener set here carry over between runs.
     */
    public final ValueAnimator nextAnimator;
    public final NextPageListener nextListener;
    public final ValueAnimator prevAnimator;
    public final PrevPageListener prevListener;
    /**
     * X of the last ACTION_DOWN; the drag delta is touchX minus this value.
     */
    public float touchDownX;
    /**
     * Latest X seen; left unchanged on ACTION_CANCEL, so a cancel settles using the last real
     * finger position.
     */
    public float touchX;
    /**
     * Set only once a MOVE has actually translated a page; the settle animations on release run
     * only while it is true.
     */
    public boolean isDragging;

    public WidgetScrollChangeOverView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public WidgetScrollChangeOverView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.views = new ArrayList<View>();
        this.currentItem = 0;
        (this.nextAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 1.0f})).setDuration(300L);
        this.nextListener = new NextPageListener();
        this.nextAnimator.setInterpolator(WidgetScrollChangeOverView.SCROLL_INTERPOLATOR);
        this.nextAnimator.addUpdateListener(this.nextListener);
        this.nextAnimator.addListener((Animator.AnimatorListener)this.nextListener);
        (this.prevAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 1.0f})).setDuration(300L);
        this.prevListener = new PrevPageListener();
        this.prevAnimator.setInterpolator(WidgetScrollChangeOverView.SCROLL_INTERPOLATOR);
        this.prevAnimator.addUpdateListener(this.prevListener);
        this.prevAnimator.addListener((Animator.AnimatorListener)this.prevListener);
    }

    public int getCount() {
        return this.views.size();
    }

    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // With fewer than two children there is nothing to page to, so the base handling applies.
        if (this.getChildCount() < 2) {
            return super.onTouchEvent(motionEvent);
        }
        // cancel() also triggers onAnimationEnd on a running animator, so the listener snaps the
        // pages to that animation's final positions before this gesture moves them.
        if (this.nextAnimator.isRunning() || this.prevAnimator.isRunning()) {
            this.nextAnimator.cancel();
            this.prevAnimator.cancel();
        }
        final float n = this.getWidth();
        int n2;
        // Wrapping neighbours: with 3 pages and currentItem 0, prev is 2 and next is 1; with
        // currentItem 2, prev is 1 and next is 0.
        if ((n2 = this.currentItem) == 0) {
            n2 = this.getCount();
        }
        final int n3 = n2 - 1;
        final int n4 = (this.currentItem + 1) % this.getCount();
        LogUtil.log("WidgetScrollChangeOverView", "preItem " + n3 + " mCurrentItem " + this.currentItem + " nextItem " + n4);
        final View view = this.views.get(this.currentItem);
        final View view2 = this.views.get(n3);
        final View view3 = this.views.get(n4);
        // Action 3 is ACTION_CANCEL, whose X is not taken as a finger position.
        if (motionEvent.getAction() != 3) {
            this.touchX = motionEvent.getX();
        }
        // Negative delta means a leftward drag toward the next page, positive a rightward drag
        // toward the previous one.
        final float n5 = this.touchX - this.touchDownX;
        LogUtil.log("WidgetScrollChangeOverView", "event.getAction() " + motionEvent.getAction() + "event.getX() " + motionEvent.getX() + "event.getY() " + motionEvent.getY() + "mTouchX " + this.touchX + "mTouchDownX " + this.touchDownX + "width " + n);
        if (this.currentItem < this.getCount()) {
            switch (motionEvent.getAction()) {
                // ACTION_DOWN starts a new gesture from this X.
                case 0: {
                    this.touchDownX = this.touchX;
                    this.isDragging = false;
                    break;
                }
                // ACTION_MOVE.
                case 2: {
                    if (n5 >= -n && n5 <= n) {
                        // Leftward: the current page follows the finger and slides over the next
                        // page, which moves at half speed from half a width away; width 1000 and
                        // delta -400 put current at -400 and next at 300.
                        if (n5 < 0.0f && view3 != null) {
                            view.setTranslationX(n5);
                            view3.setTranslationX((n5 + n) / 2.0f);
                            view.bringToFront();
                            this.isDragging = true;
                        }
                        // Rightward: the previous page slides in over current from the left while
                        // current drifts right at half speed; delta 400 gives current 200 and
                        // previous -600.
                        if (n5 > 0.0f && view2 != null) {
                            view.setTranslationX(n5 / 2.0f);
                            view2.setTranslationX(n5 - n);
                            view2.bringToFront();
                            this.isDragging = true;
                        }
                    }
                    else if (n5 < -n) {
                        if (view3 != null) {
                            view.setTranslationX(-n);
                            view3.setTranslationX(0.0f);
                            view.bringToFront();
                            this.isDragging = true;
                        }
                        motionEvent.setLocation(this.touchDownX - this.getWidth(), 0.0f);
                    }
                    else {
                        if (view2 != null) {
                            view.setTranslationX(n / 2.0f);
                            view2.setTranslationX(0.0f);
                            view2.bringToFront();
                            this.isDragging = true;
                        }
                        motionEvent.setLocation(this.touchDownX + this.getWidth(), 0.0f);
                    }
                    LogUtil.log("WidgetScrollChangeOverView", "ACTION_MOVE " + motionEvent.getAction() + "event.getX() " + motionEvent.getX() + " x " + (motionEvent.getX() - this.touchDownX) + "mTouchX " + this.touchX + "mTouchDownX " + this.touchDownX + "width " + n);
                    break;
                }
                // ACTION_UP or ACTION_CANCEL.
                case 1:
                case 3: {
                    // Without a drag the gesture is a tap, which just ends here and is consumed.
                    if (this.isDragging) {
                        final float n7 = view.getTranslationX();
                        float translationX;
                        // Start points for the settle animations; the previous page's offset falls
                        // back to 0 when there is no previous view.
                        if (view2 != null) {
                            translationX = view2.getTranslationX();
                        }
                        else {
                            translationX = 0.0f;
                        }
                        LogUtil.log("WidgetScrollChangeOverView", "dx " + n5);
                        // A rightward drag past a third of the width commits to the previous page,
                        // e.g. width 900 needs a delta above 300; currentItem then wraps from 0 to
                        // count − 1.
                        if (n5 > n / 3.0f) {
                            if (translationX != n) {
                                this.prevAnimator.setFloatValues(new float[]{translationX, 0.0f});
                                this.prevListener.setViews(view, view2, false);
                                if (view2 != null) {
                                    view2.bringToFront();
                                }
                                this.prevAnimator.start();
                            }
                            if (this.currentItem == 0) {
                                this.currentItem = this.getCount();
                            }
                            this.currentItem--;
                        }
                        else if (n5 >= 0.0f && n5 <= n / 3.0f) {
                            this.prevAnimator.setFloatValues(new float[]{translationX, -n});
                            this.prevListener.setViews(view, view2, true);
                            this.prevAnimator.start();
                        }
                        else if (n5 <= -n / 3.0f) {
                            if (n7 != -n) {
                                this.nextAnimator.setFloatValues(new float[]{n7, -n});
                                this.nextListener.setViews(view, view3, false);
                                view.bringToFront();
                                this.nextAnimator.start();
                            }
                            this.currentItem = (this.currentItem + 1) % this.getCount();
                        }
                        else if (n5 > -n / 3.0f && n5 < 0.0f) {
                            this.nextAnimator.setFloatValues(new float[]{n7, 0.0f});
                            this.nextListener.setViews(view, view3, true);
                            this.nextAnimator.start();
                        }
                    }
                    // ACTION_UP and ACTION_CANCEL are always consumed, whether or not a page
                    // moved.
                    this.isDragging = false;
                    return true;
                }
            }
        }
        // DOWN, MOVE and any other action also reach the base handler, a MOVE possibly with the X
        // rewritten above.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Left empty, so requests from children are neither recorded here nor passed up to ancestors.
     */
    public void requestDisallowInterceptTouchEvent(final boolean b) {
    }

    /**
     * Replaces the pages and resets to the first. Children are added from last to first, so page 0
     * is added last and the FrameLayout draws it above the rest.
     */
    public void setData(final ArrayList<View> list) {
        this.views.clear();
        this.removeAllViews();
        this.views.addAll(list);
        this.currentItem = 0;
        LogUtil.log("WidgetScrollChangeOverView", "mViewArrayList.size() - 1 " + (this.views.size() - 1));
        for (int i = this.views.size() - 1; i >= 0; --i) {
            LogHelper.log("add View ", i, "WidgetScrollChangeOverView");
            this.addView((View)this.views.get(i));
        }
    }

    /**
     * Drives the move to the next page, or the snap back after a short leftward drag. setViews
     * must be called before each start so the callbacks act on the pages of that gesture.
     */
    private class NextPageListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener
    {
        public View currentView;
        public View adjacentView;
        public boolean returning;

        public NextPageListener() {
        }

        /**
         * Also runs after cancel(), so a new touch finds the pages at these settled positions.
         * When returning, the next page is parked at half a width, the spot the drag formula gives
         * for an offset of 0.
         */
        public void onAnimationEnd(final Animator animator) {
            if (this.returning) {
                this.currentView.setTranslationX(0.0f);
                this.adjacentView.setTranslationX((float)(WidgetScrollChangeOverView.this.getWidth() / 2));
            }
            else {
                this.currentView.setTranslationX((float)(-WidgetScrollChangeOverView.this.getWidth()));
                this.adjacentView.setTranslationX(0.0f);
            }
        }

        /**
         * Same rule as a leftward drag: the next page sits at (value + width) / 2, midway between
         * the current page's offset and the right edge.
         */
        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
            final float floatValue = (float)valueAnimator.getAnimatedValue();
            this.currentView.setTranslationX(floatValue);
            this.adjacentView.setTranslationX((floatValue + WidgetScrollChangeOverView.this.getWidth()) / 2.0f);
        }

        public void setViews(final View currentView, final View adjacentView, final boolean returning) {
            this.currentView = currentView;
            this.adjacentView = adjacentView;
            this.returning = returning;
        }
    }

    /**
     * Mirror of NextPageListener for the previous page: the animated value is the previous page's
     * offset, and the current page follows at half of (width + value).
     */
    private class PrevPageListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener
    {
        public View currentView;
        public View adjacentView;
        public boolean returning;

        public PrevPageListener() {
        }

        /**
         * Committed: current ends half a width to the right beneath the previous page, which rests
         * at 0; when returning, previous goes back off-screen at -width.
         */
        public void onAnimationEnd(final Animator animator) {
            if (this.returning) {
                this.currentView.setTranslationX(0.0f);
                this.adjacentView.setTranslationX((float)(-WidgetScrollChangeOverView.this.getWidth()));
            }
            else {
                this.currentView.setTranslationX((float)(WidgetScrollChangeOverView.this.getWidth() / 2));
                this.adjacentView.setTranslationX(0.0f);
            }
        }

        /**
         * Matches the drag: with previous at value = delta − width, current lands at delta / 2.
         */
        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
            final float floatValue = (float)valueAnimator.getAnimatedValue();
            this.currentView.setTranslationX((WidgetScrollChangeOverView.this.getWidth() + floatValue) / 2.0f);
            this.adjacentView.setTranslationX(floatValue);
        }

        public void setViews(final View currentView, final View adjacentView, final boolean returning) {
            this.currentView = currentView;
            this.adjacentView = adjacentView;
            this.returning = returning;
        }
    }
}
