/*
 * Gives its first child an elastic overscroll: it joins nested scrolling, turns scroll distance
 * the child leaves unused into a damped translation of the child, and springs the child back to
 * rest through an EdgeScroller. moveDistance is the shared state, the child's current translation,
 * read by the pre-scroll, fling and stop callbacks and written only by translateContent.
 * onFinishInflate must run first, since it finds the child, creates the scroller, forces
 * horizontal orientation and sets the per-edge limits. computeScroll drives each animation frame,
 * and dispatchTouchEvent settles with the parent which of them owns a drag.
 */
package com.evmerel.widget.ui.scrolleffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.evmerel.widget.ui.R;

import util.LogUtil;
import util.ScrollUtils;

import scroll.EdgeScroller;

/**
 * 支持横向滑动
 */
@RemoteViews.RemoteView
public class HorizontalNestedScrollLayout extends LinearLayout {
    public final String TAG = "HorizontalNestedScrollLayout";

    /**
     * Edge codes passed to overScroll and springBack; springBack only animates when the code lies
     * on the layout's own axis.
     */
    public final int ORIENTATION_UP = 0;
    public final int ORIENTATION_DOWN = 1;
    public final int ORIENTATION_LEFT = 2;
    public final int ORIENTATION_RIGHT = 3;

    /**
     * 内容视图，即第一个子View
     */
    public View contentView;

    /**
     * True while a spring-back is running; computeScroll then follows the scroller position
     * directly and clears the flag once the scroller stops.
     */
    public boolean isOverScrolling;
    public EdgeScroller scroller;
    /**
     * Previous scroller positions, used by computeScroll to get the per-frame offset.
     */
    public int lastX;
    public int lastY;
    /**
     * Current translation of the content view along the layout axis; 0 means at rest.
     */
    public float moveDistance;
    /**
     * Per-edge overscroll limits in pixels; 0 turns off the elastic effect toward that edge.
     */
    public int topOverScrollDistance;
    public int bottomOverScrollDistance;
    public int rightOverScrollDistance;
    public int leftOverScrollDistance;
    /**
     * Multiplies each damped step in applyDamping; the default -1 reverses its sign, e.g. an
     * unused dx of 30 at rest moves the content to -15.
     */
    public float scrollFriction = -1f;
    public boolean topOverScrollEnabled = true;
    public boolean bottomOverScrollEnabled = true;
    public boolean leftOverScrollEnabled = true;
    public boolean rightOverScrollEnabled = true;
    public float touchDownX = 0;
    public float touchDownY = 0;
    /**
     * Set after more than two move events, which freezes the parent-intercept decision for the
     * rest of the gesture.
     */
    public boolean isDragDecided = false;
    public int moveEventCount = 0;
    public boolean touchEnabled = true;
    public boolean disallowInterceptEnabled = true;
    public boolean isTouching = false;
    public float velocityMultiplier = 1.0f;

    @Override
    public void computeScroll() {
        // Runs only while the scroller is animating; otherwise the spring-back is over and
        // isOverScrolling is reset.
        if (scroller != null && !scroller.isFinished() && scroller.computeScrollOffset()) {
            if (getOrientation() == VERTICAL) {
                int currY = scroller.getCurrY();
                int offset = currY - lastY;
                lastY = currY;
                // Starts a spring-back when the scroller moves toward an edge that the content,
                // per ScrollUtils, can no longer scroll past, and the content is not already
                // displaced the other way.
                if (!isOverScrolling && offset < 0 && moveDistance >= 0 && !ScrollUtils.canChildScrollDown(contentView)) {
                    LogUtil.log(TAG, "ORIENTATION_DOWN overScroll");
                    overScroll(ORIENTATION_DOWN, offset);
                } else if (!isOverScrolling && offset > 0 && moveDistance <= 0 && !ScrollUtils.canChildScrollUp(contentView)) {
                    LogUtil.log(TAG, "ORIENTATION_UP overScroll");
                    overScroll(ORIENTATION_UP, offset);
                } else if (isOverScrolling) {
                    // Once overscrolling, the scroller position is the content translation itself,
                    // not an offset to add.
                    translateContent(currY);
                }
            } else {
                int currX = scroller.getCurrX();
                int offset = currX - lastX;
                lastX = currX;
                if (!isOverScrolling && offset < 0 && moveDistance >= 0 && !ScrollUtils.canChildScrollRight(contentView)) {
                    LogUtil.log(TAG, "ORIENTATION_RIGHT overScroll");
                    overScroll(ORIENTATION_RIGHT, offset);
                } else if (!isOverScrolling && offset > 0 && moveDistance <= 0 && !ScrollUtils.canChildScrollLeft(contentView)) {
                    LogUtil.log(TAG, "ORIENTATION_LEFT overScroll");
                    overScroll(ORIENTATION_LEFT, offset);
                } else if (isOverScrolling) {
                    LogUtil.log(TAG, "currX=" + currX);
                    translateContent(currX);
                }
            }
            // Requests another frame so computeScroll keeps being called until the scroller
            // finishes.
            invalidate();
        } else {
            isOverScrolling = false;
        }
    }

    public HorizontalNestedScrollLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalNestedScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
        // getIndexCount covers only attributes set in XML, so absent ones keep the field defaults,
        // with intercept handling and touch both on.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollLayout, defStyleAttr, 0);
        try {
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    setDisallowIntercept(a.getBoolean(attr, false));
                } else if (attr == R.styleable.NestedScrollLayout_touch_enable) {
                    setTouchEnable(a.getBoolean(attr, true));
                }
            }
        } finally {
            a.recycle();
        }
    }

    private void stopScroller() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * 执行回弹动画
     */
    private void springBack(int orientation, float offset) {
        LogUtil.log(TAG, "doSpringBack orientation=" + orientation + " , offset = " + offset);
        if (getOrientation() == VERTICAL) {
            // Starts the spring-back toward 0 with the scroller's current velocity, scaled by
            // velocityMultiplier and reversed.
            int velocityY = (int) (scroller.getCurrVelocityY() * velocityMultiplier);
            LogUtil.log(TAG, "doSpringBack velocity=" + velocityY);
            if (orientation == ORIENTATION_DOWN || orientation == ORIENTATION_UP) {
                // 通过scroller执行回弹动画
                scroller.springBackY(0, 0, -velocityY);
            }
        } else if (getOrientation() == HORIZONTAL) {
            int velocityX = (int) (scroller.getCurrVelocityX() * velocityMultiplier);
            LogUtil.log(TAG, "doSpringBack velocity=" + velocityX);
            if (orientation == ORIENTATION_RIGHT || orientation == ORIENTATION_LEFT) {
                scroller.springBackX(0, 0, -velocityX);
            }
        }
        // Schedules a frame so computeScroll picks up the new animation.
        postInvalidateOnAnimation();
        scroller.computeScrollOffset();
    }

    private void findContentView() {
        contentView = getChildAt(0);
        LogUtil.log(TAG, "mContentLayout = " + contentView);
        if (contentView == null) {
            // Only the first child is laid out and translated, so a layout with no children is
            // rejected at inflate time.
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
    }

    private void ensureScroller() {
        if (scroller != null) return;
        scroller = new EdgeScroller(getContext());
    }

    /**
     * 消耗滚动事件
     */
    private void consumeScroll(int dx, int dy, int[] consumed) {
        // Runs before the child scrolls, so a displaced content view is first pulled back toward
        // rest. Example: moveDistance 40 and dy 15 consume 15 and leave 25; dy 60 consumes only 40
        // and resets to 0, leaving 20 for the child.
        if (getOrientation() == VERTICAL) {
            if (dy > 0 && moveDistance > 0) {
                // 上滑，且已经离开边缘
                if (dy <= moveDistance) {
                    consumed[1] += dy;
                    translateContent(moveDistance - dy);
                } else {
                    consumed[1] += moveDistance;
                    translateContent(0);
                }
            } else if (dy < 0 && moveDistance < 0) {
                // 下滑，且已经离开边缘
                if (dy >= moveDistance) {
                    consumed[1] += dy;
                    translateContent(moveDistance - dy);
                } else {
                    consumed[1] += moveDistance;
                    translateContent(0);
                }
            }
        } else {
            if (dx > 0 && moveDistance > 0) {
                // 向左滑，且已经离开边缘
                if (dx <= moveDistance) {
                    consumed[0] += dx;
                    translateContent(moveDistance - dx);
                } else {
                    consumed[0] += moveDistance;
                    translateContent(0);
                }
            } else if (dx < 0 && moveDistance < 0) {
                // 向右滑，且已经离开边缘
                if (dx >= moveDistance) {
                    consumed[0] += dx;
                    translateContent(moveDistance - dx);
                } else {
                    consumed[0] += moveDistance;
                    translateContent(0);
                }
            }
        }
    }

    /**
     * 计算滚动距离
     */
    private void applyDamping(float distance) {
        if (distance == 0) {
            return;
        }

        float maxOverDistance;
        // The limit is picked by the sign of distance: positive uses the bottom or right limit,
        // negative the top or left.
        if (getOrientation() == VERTICAL) {
            maxOverDistance = distance > 0 ? bottomOverScrollDistance : topOverScrollDistance;
        } else {
            maxOverDistance = distance > 0 ? rightOverScrollDistance : leftOverScrollDistance;
        }
        if (maxOverDistance == 0) {
            // 最大越界距离为0时没有弹性效果
            return;
        }

        // 计算阻尼系数
        float damping = (float) Math.pow(moveDistance / maxOverDistance, 2) * 4 + 2;
        // The int cast truncates, so near the limit small steps become 0 (5 / 6 gives 0) and the
        // content stops moving.
        distance = (int) (distance / damping);
        LogUtil.log(TAG, "distance = " + distance + ", mMoveDistance = " + moveDistance + " , damping = " + damping);
        translateContent(moveDistance + distance * scrollFriction);
    }

    private void resetTouch() {
        stopScroller();
        isTouching = false;
    }

    private void overScroll(int orientation, int offset) {
        LogUtil.log(TAG, "overScroll, orientation = " + orientation + ", offset = " + offset);
        isOverScrolling = true;
        springBack(orientation, offset);
    }

    /**
     * 平移内容视图
     */
    private void translateContent(float distance) {
        LogUtil.log(TAG, "transContent : distance = " + distance);

        // A positive target is refused if either the left or the top edge is disabled, a negative
        // one if either the right or the bottom edge is disabled.
        if (!leftOverScrollEnabled || !topOverScrollEnabled) {
            if (distance > 0) {
                return;
            }
        }
        if (!rightOverScrollEnabled || !bottomOverScrollEnabled) {
            if (distance < 0) {
                return;
            }
        }

        // 滑动距离超过设定值 则不允许滑动
        if (getOrientation() == VERTICAL) {
            // A target past the larger limit on the axis is ignored, not clamped, so moveDistance
            // keeps its last accepted value; e.g. with limit 100 a request of 120 changes nothing.
            if (Math.abs(distance) > Math.max(topOverScrollDistance, bottomOverScrollDistance)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(rightOverScrollDistance, leftOverScrollDistance)) {
                return;
            }
        }
        moveDistance = distance;
        if (contentView != null) {
            if (getOrientation() == VERTICAL) {
                contentView.setTranslationY(moveDistance);
            } else {
                contentView.setTranslationX(moveDistance);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            // With touch disabled every event is consumed here and never reaches the children.
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                moveEventCount = 0;
                isDragDecided = false;
                touchDownX = ev.getRawX();
                touchDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (disallowInterceptEnabled) {
                    // Releases any intercept block set during the drag so the parent gets the next
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouching) {
                    // The first move of a gesture stops any running spring-back, so the finger
                    // takes over from the animation.
                    resetTouch();
                }
                float moveX = (ev.getRawX() - touchDownX);
                float moveY = (ev.getRawY() - touchDownY);
                if (!isDragDecided && disallowInterceptEnabled) {
                    ViewParent parent = getParent();
                    if (getOrientation() == HORIZONTAL) {
                        // Keeps the drag when it runs mostly along this layout's axis and lets the
                        // parent intercept otherwise; on a horizontal layout a tie goes to this
                        // view.
                        if (Math.abs(moveX) >= Math.abs(moveY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        if (Math.abs(moveX) < Math.abs(moveY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                moveEventCount++;
                if (moveEventCount > 2) {
                    isDragDecided = true;
                }
                break;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroller();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findContentView();
        ensureScroller();
        // Orientation is forced to horizontal here, so the vertical branches apply only if it is
        // changed after inflation.
        setOrientation(LinearLayout.HORIZONTAL);
        int w = ScrollUtils.getVerticalOverScrollRange(getContext());
        int h = ScrollUtils.getHorizontalOverScrollRange(getContext());

        // Vertical limits use the full vertical range, while horizontal ones get a sixth of the
        // horizontal range; the left and right setters use the full range instead.
        this.topOverScrollDistance = this.topOverScrollEnabled ? w : 0;
        this.bottomOverScrollDistance = this.bottomOverScrollEnabled ? w : 0;
        this.rightOverScrollDistance = this.rightOverScrollEnabled ? h / 6 : 0;
        this.leftOverScrollDistance = this.leftOverScrollEnabled ? h / 6 : 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the content view is placed, at its measured size inside padding and margins; any
        // other child is not positioned here.
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
        contentView.layout(getPaddingLeft() + lp.leftMargin,
                getPaddingTop() + lp.topMargin,
                getPaddingLeft() + lp.leftMargin + contentView.getMeasuredWidth(),
                getPaddingTop() + lp.topMargin + contentView.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Never takes the fling left after the child has scrolled.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtil.log(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);
            // At rest, a fling toward an edge whose overscroll is off is left to the child.
            if (moveDistance == 0) {
                // mMoveDistance为0时，需要判断对应方向是否允许越界效果
                if (getOrientation() == VERTICAL) {
                    if (!topOverScrollEnabled && velocityY < 0) {
                        return false;
                    }
                    if (!bottomOverScrollEnabled && velocityY > 0) {
                        return false;
                    }
                } else {
                    if (!rightOverScrollEnabled && velocityX < 0) {
                        return false;
                    }
                    if (!leftOverScrollEnabled && velocityX > 0) {
                        return false;
                    }
                }
            }
            if (getOrientation() == VERTICAL) {
                // When the content is displaced in the fling's direction the fling is consumed so
                // the child does not fling; the content returns at onStopNestedScroll.
                if (velocityY > 0 && moveDistance > 0) {
                    // 速度与偏移同向时消费fling，不交给子view处理
                    return true;
                } else if (velocityY < 0 && moveDistance < 0) {
                    return true;
                }
            } else {
                if (velocityX > 0 && moveDistance > 0) {
                    return true;
                } else if (velocityX < 0 && moveDistance < 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            consumeScroll(dx, dy, consumed);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtil.log(TAG, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
            // 子View未消耗的距离交给自身处理弹性滑动
            applyDamping(getOrientation() == VERTICAL ? dyUnconsumed : dxUnconsumed);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getOrientation() == VERTICAL) {
                // Joins only nested scrolls along its own axis.
                return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
            } else {
                return (nestedScrollAxes & View.SCROLL_AXIS_HORIZONTAL) != 0;
            }
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(View child) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtil.log(TAG, "onStopNestedScroll, mMoveDistance = " + moveDistance);
            // If the content is displaced, it animates from moveDistance back to 0 with no start
            // velocity, and computeScroll applies each frame because isOverScrolling is set.
            if (moveDistance != 0) {
                isOverScrolling = true;
                if (getOrientation() == VERTICAL) {
                    scroller.springBackY((int) moveDistance, 0, 0);
                } else {
                    scroller.springBackX((int) moveDistance, 0, 0);
                }
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * 设置是否要拦截事件
     */
    public void setDisallowIntercept(boolean disallow) {
        LogUtil.log(TAG, "setDisallowIntercept, disallow = " + disallow);
        // Writes the same flag as setDisallowInterceptEnable.
        this.disallowInterceptEnabled = disallow;
    }

    /**
     * 设置底部是否能进行弹性滑动,默认可以
     */
    public void setBottomOverScrollEnable(boolean enable) {
        this.bottomOverScrollDistance = enable ? ScrollUtils.getVerticalOverScrollRange(getContext()) : 0;
        this.bottomOverScrollEnabled = enable;
    }

    /**
     * 设置控件是否允许拦截事件，防止拖动事件冲突
     * <p>
     * false ：不拦截事件
     * true ：拦截事件
     */
    public void setDisallowInterceptEnable(boolean disallow) {
        LogUtil.log(TAG, "setDisallowInterceptEnable, enable = " + disallow);
        this.disallowInterceptEnabled = disallow;
    }

    /**
     * 设置左边是否能进行弹性滑动,默认可以
     */
    public void setLeftOverScrollEnable(boolean enable) {
        this.leftOverScrollDistance = enable ? ScrollUtils.getHorizontalOverScrollRange(getContext()) : 0;
        this.leftOverScrollEnabled = enable;
    }

    /**
     * 设置右边是否能进行弹性滑动,默认可以
     */
    public void setRightOverScrollEnable(boolean enable) {
        this.rightOverScrollDistance = enable ? ScrollUtils.getHorizontalOverScrollRange(getContext()) : 0;
        this.rightOverScrollEnabled = enable;
    }

    public final void setScrollFriction(float friction) {
        // Stored negated, so friction 1 matches the default -1 and 0.5 halves each damped step and
        // reverses its sign.
        this.scrollFriction = friction * -1;
    }

    /**
     * 设置顶部是否能进行弹性滑动,默认可以
     */
    public void setTopOverScrollEnable(boolean enable) {
        this.topOverScrollDistance = enable ? ScrollUtils.getVerticalOverScrollRange(getContext()) : 0;
        this.topOverScrollEnabled = enable;
    }

    /**
     * 设置控件触摸事件是否可用
     */
    public void setTouchEnable(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * 设置回弹速度乘数
     */
    public void setVelocityMultiplier(float velocityMultiplier) {
        this.velocityMultiplier = velocityMultiplier;
    }
}
