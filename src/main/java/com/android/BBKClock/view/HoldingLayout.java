/*
 * Lays a header (the first child) above a ListView or RecyclerView (the second child) and lets the
 * user drag the content down to reveal the header. The drag meets growing resistance past the
 * header height, and on release the layout animates back to hidden or to the held position. A top
 * padding of minus the header height hides the header, and a negative scrollY reveals it, so a
 * getScrollY() of minus headerHeight means fully open. onInterceptTouchEvent decides whether to
 * take a gesture, onTouchEvent drives moveContent while dragging and starts the SpringScroller on
 * release, and onSpringUpdate applies each animation frame. The header state is kept as an Integer
 * tag on the header view and reported to HeaderStateListener.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.base.BaseHeader;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.view.spring.Springable;
import com.android.BBKClock.view.scroller.SpringScroller;

public class HoldingLayout extends LinearLayout implements Springable{
    private static final String TAG = HoldingLayout.class.getSimpleName();
    private Context context;

    private WindowManager windowManager;
    private int screenHeight;
    private boolean interceptEnabled = true;
    /**
     * Id of the pointer whose Y movement drives the drag; it is reassigned on ACTION_POINTER_DOWN
     * and ACTION_POINTER_UP.
     */
    private int activePointerId;
    ViewGroup headerLayout;

    private int touchSlop;
    /**
     * Upper bound of the drag resistance from overscrollFactor, reached when the overshoot equals
     * overscrollRange; set in initHeaderMetrics.
     */
    private float dragRatio;
    private float lastTouchY;
    private boolean intercepting;
    private VelocityTracker velocityTracker;

    private int springBackTarget = 0; // 回弹至少高度
    private int flingVelocity;
    /**
     * Velocities are in pixels per second, as produced by computeCurrentVelocity(1000, ...);
     * maxFlingVelocity / 5 (2400) is the floor used by velocityFactor and the list hand-off.
     */
    private int flingMinVelocity = 2000;
    private int maxFlingVelocity = 12000;
    private int maxOverScroll;
    private HeaderScrollListener headerScrollListener;
    /**
     * flingPending makes the first onSpringUpdate after release scale flingVelocity once;
     * pendingFling keeps the leftover velocity waiting until it is handed to the list.
     */
    private boolean flingPending, pendingFling;
    private SpringScroller scroller;
    private ViewGroup listView;
    private int minOffset = 0;
    private int overscrollRange = 100; // 阻尼
    private int springDistance = 200;
    private int defaultHeaderHeight;
    private int headerHeight;

    private float downX;
    private int pendingPointerId;

    private boolean scrollDownward = true;
    private int lastScrollPosition;
    private int absScrollY;
    private int startScrollY;
    private boolean headerReached; // 是否拉到了header高度
    private HeaderStateListener headerStateListener;
    private int layoutType;
    private boolean springBackPending;
    private boolean touchCancelled = false;
    private int flingStopDistance = 3;

    public HoldingLayout(Context context) {
        this(context, null);
    }

    public HoldingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Converts the dp defaults to pixels in place, so this runs only once, from the constructor;
     * with springBackTarget at 0 dp the spring-back target is 0 px, i.e. fully hidden.
     */
    private void initViews(Context context) {
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minOffset = dpToPx(minOffset);
        springBackTarget = dpToPx(springBackTarget);
        flingStopDistance = dpToPx(flingStopDistance);
        springDistance = dpToPx(springDistance);

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * overscrollRange becomes pixels here, before initHeaderMetrics uses it for maxOverScroll and
     * dragRatio.
     */
    private void initScroller(Context context) {
        scroller = new SpringScroller(context); // 初始化springBackScroller
        overscrollRange = dpToPx(overscrollRange); // 阻尼
    }

    public HoldingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

        initViews(context);
        initScroller(context);
    }
    /**
     * 初始化参数
     */
    final void initHeaderMetrics() {
        // defaultHeaderHeight is set only in onFinishInflate, so this yields a real header height
        // only after inflation.
        headerHeight = defaultHeaderHeight;
        maxOverScroll = headerHeight + overscrollRange;
        // Integer division of the free screen height by the overscroll range; e.g. screen 2000 px,
        // header 300 px, range 300 px gives floorDiv(1700, 300) = 5.
        dragRatio = Math.floorDiv((int) (screenHeight - headerHeight), overscrollRange);
        setInitPadding(headerHeight);
    }

    private void setInitPadding(int headerHeight) {
        // The negative top padding pushes the header above the visible area, so a scroll of zero
        // shows only the list.
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Jumps to the fully open position without animation and reports state 2 (held) plus a full
     * scroll distance.
     */
    public void springToHoldingDirectly() {
        Logger.log(TAG,"springToHoldingDirectly");
        scrollTo(0, -headerHeight);
        headerLayout.setTag(2);
        if (headerStateListener != null) {
            headerStateListener.onHeaderStateChanged(2);
        }
        if (headerScrollListener != null) {
            headerScrollListener.onHeaderScrollDistanceChanged(headerHeight, headerHeight);
        }
    }

    public void springToHoldingSmoothly() {
        Logger.log(TAG,"springToHoldingSmoothly");
        int currentY = getScrollY();
        if (headerStateListener != null) {
            headerStateListener.onHeaderStateChanged(2);
        }
        if (scroller != null) {
            scroller.setAnimating(true);
            // The scroller works in revealed distance (the negated scrollY), animating from the
            // current reveal to headerHeight with fixed spring parameters.
            scroller.springTo(-currentY, headerHeight, 0, 150.0, 30.0);
            scroller.attach(this);
        }
    }

    /**
     * 回弹
     */
    public void springBack() {
        Logger.log(TAG, "springBack");
        int currentY = getScrollY();
        // Nothing to animate when already at zero, so the scroller is not attached in that case.
        if (scroller != null && currentY != 0) {
            scroller.setAnimating(false);
            scroller.springTo(-currentY, springBackTarget, 0, 150.0, 30.0);
            scroller.attach(this);
        }
    }

    public ViewGroup getHeaderLayout() {
        return headerLayout;
    }

    public boolean getScrollDirection() {
        return scrollDownward;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header must be the first child; a header that is not a BaseHeader leaves
        // defaultHeaderHeight at 0.
        headerLayout = (ViewGroup) this.getChildAt(0);
        if (headerLayout instanceof BaseHeader) {
            BaseHeader headerLayout = (BaseHeader) this.headerLayout;
            defaultHeaderHeight = headerLayout.getDefaultHeight();
        } else {
            Logger.log(TAG, "please check HoldingLayout, mHeaderLayout need implements IBaseHeader");
        }
        headerLayout.setTag(0); // header状态：0 正常，1 拖动中，2 保持
        headerLayout.setVisibility(GONE);
        // listView stays null when the second child is neither list type, and isListAtTop then
        // always reports true.
        if (getChildAt(1) instanceof AbsListView) {
            listView = (AbsListView) getChildAt(1);
        } else if (getChildAt(1) instanceof RecyclerView) {
            listView = (RecyclerView) getChildAt(1);
        } else {
            Logger.logMessage(TAG, "please check HoldingLayout, the second child layout need ListView or RecyclerView");
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interception disabled, the whole drag logic is bypassed and plain LinearLayout
        // handling applies.
        if (!this.interceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        int pointerIndex = ev.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                // A touch that lands while a spring-back is pending and the list has scrolled away
                // from its top stops the animation and leaves the gesture to the children.
                if (scroller != null && listView != null && !isListAtTop() && springBackPending) {
                    springBackPending = false;
                    scroller.stop();
                    intercepting = false;
                } else {
                    downX = ev.getX(0);
                    lastTouchY = ev.getY(0);
                    // Both the start position and the current one are distances from hidden, so
                    // the sign of scrollY does not matter here.
                    startScrollY = Math.abs(getScrollY());
                    flingVelocity = 0;
                    int currentY = Math.abs(getScrollY());
                    if (currentY >= headerHeight) {
                        headerReached = true;
                    }
                    // A header at rest (hidden or exactly held) lets the child see the down event;
                    // a header stuck partway is grabbed at once if the list is at its top.
                    if (currentY == 0 || headerHeight == currentY) {
                        intercepting = false;
                    } else if (isListAtTop()) {
                        intercepting = true;
                    } else {
                        intercepting = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX(pointerIndex) - downX;
                float moveY = ev.getY(pointerIndex) - lastTouchY;
                // Mostly horizontal movement is never taken, so sideways gestures reach the
                // children.
                if (Math.abs(moveX) > Math.abs(moveY)) {
                    intercepting = false;
                } else if (Math.abs(moveY) < touchSlop) {
                    intercepting = false;
                } else if (Math.abs(moveY) > touchSlop) {
                    intercepting = shouldDrag(moveY);
                    if (getScrollY() == 0 && moveY < 0) {
                        touchCancelled = true;
                    }
                }
                break;
        }
        return intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.interceptEnabled) {
            return super.onTouchEvent(ev);
        }
        velocityTracker.addMovement(ev);
        int action = ev.getActionMasked();
        int pointerIndex = ev.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startScrollY = Math.abs(getScrollY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Same case as on ACTION_DOWN: a pending spring-back with a scrolled list is
                // stopped and the event is rewritten as a down before reaching the superclass.
                if (scroller != null && listView != null && !isListAtTop() && springBackPending) {
                    springBackPending = false;
                    scroller.stop();
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    touchCancelled = true;
                } else {
                    if (scroller != null) {
                        scroller.finish();
                    }
                    pointerIndex = ev.findPointerIndex(activePointerId);
                    // findPointerIndex returns -1 when the active pointer is no longer in the
                    // event, and then the move is refused.
                    if (-1 != pendingPointerId && -1 != pointerIndex) {
                        float deltaY = ev.getY(pointerIndex) - lastTouchY;
                        lastTouchY = ev.getY(pointerIndex);
                        // deltaY is measured from the previous move, so each call to moveContent
                        // gets only the new increment.
                        if (shouldDrag(deltaY)) {
                            moveContent(deltaY);
                        } else {
                            headerLayout.setTag(0);
                            // When dragging is no longer allowed, the header state returns to
                            // normal and the superclass receives this move as a fresh down.
                            ev.setAction(MotionEvent.ACTION_DOWN);
                            touchCancelled = true;
                        }
                    } else {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scroller.setAnimating(false);
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Y velocity is positive when the finger moves down and is capped at
                // maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int currentY = getScrollY();
                absScrollY = Math.abs(currentY);
                // Release below the held height picks one of four animations; at or past it, the
                // content always springs to headerHeight.
                if (absScrollY < headerHeight) {
                    float flingVelocityY = velocityTracker.getYVelocity();
                    // An upward release after the header had been fully opened marks a spring-back
                    // that a later touch may interrupt.
                    if (flingVelocityY < 0 && headerReached) {
                        springBackPending = true;
                    }
                    // Only downward releases above 10000 px/s pass, because 0.2 × v > 2000 needs v
                    // > 10000.
                    if (flingVelocityY * 0.2f > flingMinVelocity) {
                        scroller.springTo(-currentY, (int) (flingVelocityY * 0.2f), 0, headerHeight, overscrollRange);
                    } else if (absScrollY > headerHeight / 2 && absScrollY - startScrollY > 0) {
                        scroller.setAnimating(true);
                        scroller.springTo(-getScrollY(), headerHeight, 0, 200.0, 28.0);
                    } else {
                        // flingVelocity becomes positive for upward releases, which onSpringUpdate
                        // later passes on to the list.
                        this.flingVelocity = (int) -flingVelocityY;
                        this.pendingFling = flingPending = true;
                        // An upward release past halfway flings closed; any other case, e.g.
                        // release at 100 of 300, springs to springBackTarget.
                        if (absScrollY > headerHeight / 2 && flingVelocityY < -100) {
                            scroller.flingTo(-getScrollY(), 0, (int) flingVelocityY);
                        } else {
                            scroller.springTo(-getScrollY(), springBackTarget, (int) flingVelocityY, 150.0, 30.0);
                        }
                    }
                } else {
                    // The target is headerHeight, so releases in the overshoot zone settle at the
                    // held position.
                    scroller.springToTarget(-getScrollY(), headerHeight);
                }
                scroller.attach(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = ev.getPointerId(pointerIndex);
                lastTouchY = ev.getY(pointerIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerId = ev.getPointerId(pointerIndex);
                if (activePointerId == pointerId) {
                    // The replacement pointer is assumed to be at index 0 or 1, so only two-finger
                    // hand-offs are followed.
                    if (pointerIndex == 0) {
                        pointerIndex = 1;
                    } else {
                        pointerIndex = 0;
                    }
                    activePointerId = ev.getPointerId(pointerIndex);
                    lastTouchY = ev.getY(pointerIndex);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setHeaderScrollListener(HeaderScrollListener listener) {
        this.headerScrollListener = listener;
    }

    public void setHeaderStateChangedListener(HeaderStateListener stateChangedListener) {
        this.headerStateListener = stateChangedListener;
    }

    /**
     * 设置HoldingLayout的触摸是否拦截
     *
     * @param interceptEnabled true 处理下拉拦截；  false 交给父类处理
     */
    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    /**
     * 设置HoldingLayout的type
     *
     * @param type 类型
     */
    public void setType(int type) {
        this.layoutType = type;
    }

    @Override
    public void stop() {
        // Settles the header state when an animation ends: a scrollY of zero or more means hidden
        // (0), exactly minus headerHeight means held (2); positions in between keep their tag.
        int currentY = getScrollY();
        int absScrollY = Math.abs(currentY);
        if (currentY >= 0) {
            if (headerStateListener != null) {
                headerStateListener.onHeaderStateChanged(0);
            }
            headerLayout.setTag(0);
        }
        if (headerHeight == absScrollY) {
            if (headerStateListener != null) {
                headerStateListener.onHeaderStateChanged(2);
            }
            headerLayout.setTag(2);
        }
    }

    /**
     * 当前view是否滚动到顶部
     */
    public boolean isViewAtTop(View view) {
        return !view.canScrollVertically(-1);
    }

    /**
     * listView内容是否滚动到顶部
     */
    private boolean isListAtTop() {
        if (listView != null && listView.getChildAt(0) != null) {
            // For type 1 the list counts as at its top when its first child sits at the divider
            // dimension, without asking the view whether it can scroll.
            if (layoutType == 1) {
                return listView.getChildAt(0).getTop() != getResources().getDimensionPixelOffset(R.dimen.alarm_list_divider) ? false : true;
            }
            // Otherwise both conditions must hold: the view cannot scroll up and its first child's
            // top is at 0.
            return (isViewAtTop(listView) && listView.getChildAt(0).getTop() == 0) ? true : false;
        }
        // An empty or missing list counts as at its top, so dragging is then allowed.
        return true;
    }

    /**
     * 滚动内容
     *
     * @param deltaY 手指移动的距离
     */
    private void moveContent(float deltaY) {
        // Positive deltaY means the finger moved down and the header opens further; absCurrentY is
        // how much of the header is revealed.
        int currentY = getScrollY();
        int absCurrentY = Math.abs(currentY);
        int destY = (int) (absCurrentY + deltaY);
        // The tag is compared as text, so state 1 is reported only once per drag, on the first
        // move.
        if (!String.valueOf(1).equals(headerLayout.getTag().toString())) {
            headerLayout.setTag(1);
            if (headerStateListener != null) {
                headerStateListener.onHeaderStateChanged(1);
            }
        }
        if (destY > headerHeight) {
            // In the overshoot zone the step is divided by the current resistance; e.g. dragRatio
            // 5, range 300 px, 150 px past the header gives factor 3, so a 30 px move becomes 10
            // px.
            deltaY = (float) (deltaY / overscrollFactor(absCurrentY - headerHeight));
            int offset = (int) (absCurrentY + deltaY) - headerHeight;
            if (offset <= 0) {
                offset = 0;
            }
            if (headerScrollListener != null) {
                headerScrollListener.onHeaderAnimated(offset, overscrollRange, true);
                headerScrollListener.onHeaderDragged(headerHeight);
            }

        } else {
            if (destY <= 0) {
                destY = 0;
            }
            if (headerScrollListener != null) {
                headerScrollListener.onHeaderAnimated(destY, headerHeight, false);
                headerScrollListener.onHeaderDragged(destY);
            }
        }
        // Moving up far enough to pass zero snaps to fully hidden; e.g. scrollY −20 with deltaY
        // −30 gives −20 + 30 = 10 ≥ 0.
        if (deltaY < 0 && currentY - deltaY >= 0) {
            scrollTo(0, 0);
            if (headerScrollListener != null) {
                headerScrollListener.onHeaderScrollDistanceChanged(0, headerHeight);
            }
        } else {
            // Opening beyond headerHeight + overscrollRange is clamped to that maximum.
            boolean exceededMaxOverScroll = absCurrentY + deltaY >= maxOverScroll;
            if (deltaY > 0 && exceededMaxOverScroll) {
                scrollTo(0, -maxOverScroll);
            } else {
                if (headerScrollListener != null) {
                    // The distance reported is the one before this step, capped at headerHeight.
                    int scrollY = absCurrentY < headerHeight ? absCurrentY : headerHeight;
                    if (scrollY <= 0) {
                        scrollY = 0;
                    }
                    headerScrollListener.onHeaderScrollDistanceChanged(scrollY, headerHeight);
                }
                // scrollBy with the negated step reveals more of the header when the finger moves
                // down.
                scrollBy(0, -(int) deltaY);
            }
        }
    }

    /**
     * Resistance grows linearly from 1 at the header edge to dragRatio at overscrollRange past it;
     * with no range or no overshoot it stays 1.
     */
    private float overscrollFactor(int overScrolledPx) {
        if (overscrollRange == 0 || overScrolledPx < 0) {
            return 1.0f;
        }
        float factor = (dragRatio - 1.0f) / overscrollRange * overScrolledPx + 1.0f;
        return factor;
    }

    /**
     * 将匹配的dp值转换为px
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 是否应该拖拽
     *
     * @param deltaY 手指移动的距离
     */
    private boolean shouldDrag(float deltaY) {
        return isListAtTop() && (getScrollY() < 0 || (getScrollY() == 0 && deltaY > 0));
    }

    @Override
    public void onSpringUpdate() {
        // The scroller position is the revealed distance; direction is inferred by comparing it
        // with the previous frame.
        int currentY = scroller.getPosition();
        if (lastScrollPosition < currentY) {
            scrollDownward = true;
        } else if (lastScrollPosition > currentY) {
            scrollDownward = false;
        }
        lastScrollPosition = currentY;
        if (headerScrollListener != null) {
            int scrollY = currentY < headerHeight ? currentY : headerHeight;
            if (scrollY <= 0) {
                scrollY = 0;
            }
            headerScrollListener.onHeaderScrollDistanceChanged(scrollY, headerHeight);
        }
        // The first frame after release scales the stored velocity; e.g. 9600 px/s × (9600 − 2400)
        // / 9600 gives 7200.
        if (flingPending) {
            flingPending = false;
            this.flingVelocity = (int) (velocityFactor(this.flingVelocity) * this.flingVelocity);
        }
        // When the header has almost closed, the remaining speed above 2400 goes to the list; e.g.
        // 7200 gives a list fling of 4800.
        if (pendingFling && this.flingVelocity > maxFlingVelocity / 5 && currentY <= flingStopDistance) {
            pendingFling = false;
            if (listView != null) {
                if (listView instanceof ListView) {
                    ((ListView) listView).fling(this.flingVelocity - maxFlingVelocity / 5);
                } else if (listView instanceof RecyclerView) {
                    ((RecyclerView) listView).fling(0, this.flingVelocity - maxFlingVelocity / 5);
                }
            }
        }
        // Reaching zero or below snaps to fully hidden and ends the animation.
        if (currentY <= 0) {
            scrollTo(0, 0);
            scroller.finish();
            if (headerScrollListener != null) {
                headerScrollListener.onHeaderAnimated(0, headerHeight, false);
                headerScrollListener.onHeaderDragged(0);
            }
        } else {
            // Positive positionDelta means the frame is in the overshoot zone and is reported
            // against overscrollRange instead of headerHeight.
            int positionDelta = currentY - headerHeight;
            boolean exceededMaxOverScroll = (currentY - headerHeight) > 0;
            if (exceededMaxOverScroll) {
                if (headerScrollListener != null) {
                    headerScrollListener.onHeaderAnimated(positionDelta, overscrollRange, exceededMaxOverScroll);
                }
            } else {
                if (headerScrollListener != null) {
                    headerScrollListener.onHeaderAnimated(currentY, headerHeight, exceededMaxOverScroll);
                    headerScrollListener.onHeaderDragged(currentY);
                }
            }
            // Frames beyond maxOverScroll are drawn at maxOverScroll.
            scrollTo(0, -(currentY >= maxOverScroll ? maxOverScroll : currentY));
            this.postInvalidateOnAnimation();
        }
    }

    private float velocityFactor(int absVelocityY) {
        if (absVelocityY < maxFlingVelocity / 5) {
            absVelocityY = maxFlingVelocity / 5;
        }
        if (absVelocityY >= maxFlingVelocity) {
            absVelocityY = maxFlingVelocity;
        }
        // 将速度区间 2400..12000 线性映射到 0..1
        float factor = (absVelocityY - (maxFlingVelocity / 5)) * 0.00010416667f;
        // The input is first clamped to [2400, 12000], so the result stays in 0..1; e.g. 7200
        // gives 0.5.
        return factor;
    }

    /**
     * States: 0 hidden, 1 dragging, 2 held open.
     */
    public interface HeaderStateListener {
        void onHeaderStateChanged(int state);
    }

    /**
     * Distances are revealed pixels; exceededMaxOverScroll is true when currentY is measured past
     * the header against the overscroll range.
     */
    public interface HeaderScrollListener {
        void onHeaderScrollDistanceChanged(int currentY, int headerHeight);

        void onHeaderDragged(int absY);

        void onHeaderAnimated(int currentY, int headerHeight, boolean exceededMaxOverScroll);
    }
}
