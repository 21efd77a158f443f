/*
 * Turns a RecyclerView into a pager that moves one page at a time, using its own scroll
 * bookkeeping. ScrollListener adds each scroll delta to scrollDistanceX/Y, and that running total
 * drives the page index, the attached Indicator and an optional scale effect. Touch handling
 * clamps a drag to the pages next to the one where it began. On release, snapToNearestPage picks a
 * page by a one-third threshold, and fast flings pick one by velocity instead. Both go through the
 * overridden scrollToPosition, which animates scrollBy steps with scrollAnimator, and
 * AnimationListener reports the settled page to pageChangeListener when the animation ends or is
 * cancelled.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import listener.PageChangeListener;
import log.LogUtil;

public class WidgetPagedRecycleView extends RecyclerView {


    /**
     * 翻页动画时长
     */
    private static final int ENTER_ANIM_DURATION = 300;

    /**
     * Cubic Bézier easing with control points (0.09, 0.3) and (0.25, 1): a quick start that eases
     * into the target page.
     */
    public static final PathInterpolator SCROLL_INTERPOLATOR = new PathInterpolator(0.09f, 0.3f, 0.25f, 1f);

    public int orientation = LinearLayout.HORIZONTAL;
    public Indicator indicator;

    /**
     * Total scroll offset in pixels, summed from onScrolled deltas; page n starts at n *
     * getWidth().
     */
    public int scrollDistanceX = 0;
    public int scrollDistanceY = 0;
    public int scrollStartX;
    /**
     * Page the current drag started on, used by ACTION_MOVE as the centre of the one-page clamp.
     */
    public int startPage;

    public int touchSlop;
    public float touchDownX;
    public float touchDownY;
    /**
     * Finger X from the previous event after any clamping, so each move offset is measured against
     * what RecyclerView actually received.
     */
    public float lastTouchX;

    public boolean scrollLocked;

    public PageChangeListener pageChangeListener;
    public ValueAnimator scrollAnimator;

    public ScrollEffect scrollEffect;


    public WidgetPagedRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetPagedRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        scrollLocked = false;
        scrollAnimator = ValueAnimator.ofInt(1, 1);
        scrollAnimator.setDuration(ENTER_ANIM_DURATION);
        AnimationListener animationListener = new AnimationListener();
        scrollAnimator.setInterpolator(SCROLL_INTERPOLATOR);
        scrollAnimator.addUpdateListener(animationListener);
        scrollAnimator.addListener(animationListener);

        addOnScrollListener(new ScrollListener());
        setOnFlingListener(new FlingListener());
    }

    /**
     * 设置缩放效果
     * 移动到特定位置的时候演示
     */
    private void applyScaleEffect(int nowDistanceX) {
        int pageWidth = getWidth();
        // Offset into the current page. Example with width 1000 and nowDistanceX 1300: page 1,
        // searchPage 300.
        float searchPage = nowDistanceX % pageWidth;

        int currentPage = nowDistanceX / pageWidth;
        // Only holders that are laid out are found; pages off screen keep whatever scale they had.
        ViewHolder nextViewHolder = findViewHolderForAdapterPosition(currentPage + 1);
        if (nextViewHolder != null) {
            View nextView = nextViewHolder.itemView;
            // The next page grows from 0.9 toward 1 as it slides in: 0.1 * 300 / 1000 + 0.9 = 0.93
            // in the example.
            float scale = 0.1f * searchPage / pageWidth + 0.9f;
            nextView.setScaleX(scale);
            nextView.setScaleY(scale);
        }

        ViewHolder currentViewHolder = findViewHolderForAdapterPosition(currentPage);
        if (currentViewHolder != null) {
            View currentView = currentViewHolder.itemView;
            // The current page shrinks from 1 toward 0.9 as it leaves: 0.1 * 700 / 1000 + 0.9 =
            // 0.97 in the example.
            float scale = 0.1f * (pageWidth - searchPage) / pageWidth + 0.9f;
            currentView.setScaleX(scale);
            currentView.setScaleY(scale);
        }
    }


    public int getPageIndex() {
        // Before layout both sizes are zero, and returning page 0 avoids dividing by them.
        if (getHeight() == 0 || getWidth() == 0) return 0;
        // Whole-page division floors the offset, so a view partly scrolled past page 1 still
        // reports page 1.
        int position = (orientation == HORIZONTAL ? scrollDistanceX / getWidth() : scrollDistanceY / getHeight());
        LogUtil.debug("WidgetPagedRecycleView", "getPageIndex" + scrollDistanceX);
        return position;
    }

    private void snapToNearestPage() {
        // Shadows the field: start minus current offset, so a negative value means the drag moved
        // forward toward later pages.
        float scrollDistanceX = this.scrollStartX - this.scrollDistanceX;
        int pageWidth = getWidth();
        // A drag must cover more than a third of a page to change pages.
        int remainderX = pageWidth / 3;

        int currentPosition = this.scrollDistanceX / pageWidth;
        float remainder = this.scrollDistanceX % pageWidth;
        LogUtil.debug("WidgetPagedRecycleView", "mScrollStartDistanceX " + scrollStartX + "mScrollDistanceX " + this.scrollDistanceX + "scrollDistanceX " + scrollDistanceX + " currentPosition " + currentPosition);
        // Example with width 900: a forward drag from 0 to 350 leaves remainder 350 > 300, giving
        // page 1. A backward drag from 900 to 650 floors to page 0 with 250 ≤ 300 left, so it
        // returns to page 1, while a drag to 500 leaves 400 and settles on page 0.
        if (scrollDistanceX < 0) {
            // 向下一页方向滑动
            if (remainder > remainderX) {
                // 如果当前位置超过了一个页面的1/3，就滚动到下一个页面
                currentPosition++;
            }
        } else {
            // 向上一页方向滑动
            if (pageWidth - remainder <= remainderX) {
                // 如果剩余距离不超过一个页面的1/3，就滚动到下一个页面
                currentPosition++;
            }
        }
        // Goes through the override below, so the snap is animated rather than a jump.
        scrollToPosition(currentPosition);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no children there is nothing to page, so RecyclerView handles the event unchanged.
        if (getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        // 增加手指跟随的动画效果
        float ex = event.getX();
        float ey = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ex;
                touchDownY = ey;
                LogUtil.debug("WidgetPagedRecycleView", "onTouchEvent ACTION_DOWN e.getSource()" + event.getSource());
                touchSlop = -1;
                // Records the starting offset and page so that release and move handling can
                // measure this drag.
                scrollStartX = scrollDistanceX;
                startPage = getPageIndex();
                // Cancelling reports the page through AnimationListener. The drag then starts from
                // the page nearest to where the animation stopped: width 1000 and offset 1600
                // round startPage from 1 up to 2.
                if (scrollAnimator.isRunning()) {
                    scrollAnimator.cancel();

                    if (scrollDistanceX % getWidth() > getWidth() / 2) {
                        startPage++;
                    }
                }
                lastTouchX = touchDownX;
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.debug("WidgetPagedRecycleView", "onTouchEvent ACTION_CANCEL e.getSource()" + event.getSource());
                //不要break，走up逻辑
            case MotionEvent.ACTION_UP:
                float dx = ex - touchDownX;
                float dy = ey - touchDownY;
                touchDownX = 0;
                touchDownY = 0;
                if (dx > -touchSlop && dx < touchSlop) {
                    return true;
                } else if (Math.abs(dy) < Math.abs(dx)) {
                    snapToNearestPage();
                    LogUtil.debug("WidgetPagedRecycleView", "ACTION_UP mScrollDistanceX" + scrollDistanceX + " mScrollDistanceY" + scrollDistanceY + " dx" + dx + " dy" + dy);
                } else {
                    // For a mostly vertical release this snaps only when left between pages, then
                    // reports the page if a pageChangeListener is set.
                    if ((scrollDistanceX != 0 || scrollDistanceY != 0) && (scrollDistanceX % getWidth() != 0)) {
                        snapToNearestPage();
                    }
                    // 通知页面变化
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageChanged(getPageIndex());
                    }
                    // Returning without super keeps this release from RecyclerView, so its own
                    // release and fling handling do not run for it.
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                //限制一次滑动不超过相邻页面
                float offset = ex - lastTouchX;
                if (offset < 0) {
                    int position = startPage + 1;
                    int pageWidth = getWidth() * position;
                    // Example with width 1000, startPage 0, offset 950 and a move of -80: 950 -
                    // 1000 = -50 > -80, so the event is moved to lastTouchX - 50 and RecyclerView
                    // scrolls exactly to the boundary at 1000.
                    if (scrollDistanceX - pageWidth > offset || scrollDistanceX == pageWidth) {
                        //把手势位置限制在相邻页面边界
                        event.setLocation(lastTouchX + scrollDistanceX - pageWidth, 0);
                    }
                }
                if (offset > 0) {
                    int position = startPage - 1;
                    int pageWidth = getWidth() * position;
                    // The same clamp toward the previous page, whose start is at (startPage - 1) *
                    // width.
                    if (scrollDistanceX - pageWidth < offset || scrollDistanceX == pageWidth) {
                        //把手势位置限制在相邻页面边界
                        event.setLocation(lastTouchX + scrollDistanceX - pageWidth, 0);
                    }
                }

                // Reads X after any setLocation so the next offset starts from the clamped point.
                lastTouchX = event.getX();

                break;
        }
        // Down, move and horizontal releases all continue into RecyclerView, which does the actual
        // scrolling from the possibly rewritten coordinates.
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollToPosition(int position) {
        // Does nothing until initView has created the animator. super.scrollToPosition is never
        // called, so every jump is animated from the tracked offset.
        if (scrollAnimator != null) {
            int oldScrollDistance;
            if (orientation == LinearLayout.VERTICAL) {
                oldScrollDistance = scrollDistanceY;
            } else {
                oldScrollDistance = scrollDistanceX;
            }

            // Target offset of the page's start, e.g. page 2 at width 1000 is 2000.
            int pageOffset = (orientation == HORIZONTAL ? getWidth() : getHeight()) * position;
            if (oldScrollDistance != pageOffset) {
                scrollAnimator.setIntValues(oldScrollDistance, pageOffset);
                scrollAnimator.start();
            } else if (pageChangeListener != null) {
                // 通知页面变化
                pageChangeListener.onPageChanged(getPageIndex());
            }
        }
    }


    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setScrollEffect(ScrollEffect effect) {
        this.scrollEffect = effect;
    }


    /**
     * 卡片滑动效果的枚举:
     * 无 和 缩放
     */
    public enum ScrollEffect {
        SCROLL_EFFECT_NONE, SCROLL_EFFECT_SCALE
    }

    /**
     * Drives scrollAnimator: each frame scrolls by the gap between the animated value and the
     * tracked offset, and finishing or cancelling reports the page and stops any RecyclerView
     * scroll still in motion.
     */
    private class AnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            // 通知页面变化
            if (pageChangeListener != null) {
                int position = getPageIndex();
                LogUtil.debug("WidgetPagedRecycleView", "mOffsetX" + scrollDistanceX + "pageIndex" + position + "mRecyclerView.getChildCount()" + getChildCount());
                pageChangeListener.onPageChanged(position);
            }
            // Animator.cancel also ends the animation, so after a cancel onAnimationEnd runs too
            // and the page is reported a second time.
            stopScroll();

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // 通知页面变化
            if (pageChangeListener != null) {
                int position = getPageIndex();
                LogUtil.debug("WidgetPagedRecycleView", "mOffsetX" + scrollDistanceX + "pageIndex" + position + "mRecyclerView.getChildCount()" + getChildCount());
                pageChangeListener.onPageChanged(position);
            }
            stopScroll();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int endValue = (int) animation.getAnimatedValue();
            if (orientation == LinearLayout.HORIZONTAL) {
                // Scrolls only by the difference, because onScrolled adds the applied delta back
                // into scrollDistanceX; if the layout scrolls less than asked, the next frame asks
                // for the rest.
                int dx = endValue - scrollDistanceX;
                scrollBy(dx, 0);
            } else {
                int dy = endValue - scrollDistanceY;
                scrollBy(0, dy);
            }
        }


    }

    private class ScrollListener extends RecyclerView.OnScrollListener {


        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // These totals are the only record of position, so they are right only if every scroll
            // passes through this callback.
            scrollDistanceX += dx;
            scrollDistanceY += dy;

            // 更新指示器位置
            if (indicator != null) {
                // Width is passed even in vertical orientation, so the indicator follows the
                // horizontal offset.
                indicator.onPageScrolled(scrollDistanceX, getWidth());
            }
            // 应用效果
            if (scrollEffect == ScrollEffect.SCROLL_EFFECT_SCALE) {
                applyScaleEffect(scrollDistanceX);
            }
        }
    }

    private class FlingListener extends RecyclerView.OnFlingListener {


        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Returning false for a zero velocity leaves it to RecyclerView.
            if (velocityX == 0 && velocityY == 0) return false;
            int position = getPageIndex();
            // Only a horizontal speed above 1200 pixels per second changes pages; slower flings
            // keep the page chosen by the ACTION_UP snap, which runs before this callback.
            if (Math.abs(velocityX) > 1200f) {
                // getPageIndex floors, so a forward fling adds one while a backward fling keeps
                // the floored, earlier page: offset 1300 at width 1000 goes to page 2 or page 1.
                if (velocityX > 0) {
                    position += 1;
                }
                scrollToPosition(position);
            }
            // Returning true marks the fling as handled, so RecyclerView starts no fling of its
            // own.
            return true;
        }
    }


}
