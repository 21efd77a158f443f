/*
 * Lays out one child and gives it an elastic overscroll: as a nested-scrolling parent it turns the
 * scroll and fling distance its child leaves over along this layout's orientation into a damped
 * translation of that child. onNestedScroll feeds leftover deltas to applyDamping,
 * onNestedPreScroll spends movement on returning the child toward rest before the child scrolls,
 * and onStopNestedScroll starts a spring-back on the shared EdgeScroller. computeScroll drives
 * flings and spring-backs frame by frame, and while isOverScrolling is set it copies the scroller
 * position straight into the translation. Every translation change goes through translateContent,
 * which keeps moveDistance equal to the child's translation and reports it to the optional
 * NestedScrollListener. dispatchTouchEvent separately decides, during the first moves of a
 * gesture, whether the parent may intercept.
 */
package com.evmerel.widget.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.evmerel.widget.ui.R;

import logging.LogHelper;

import util.LogUtil;

import util.ScrollUtils;

import scroll.EdgeScroller;
import scroll.NestedListenerHost;
import nestedscroll.NestedScrollListener;

/**
 支持嵌套滑动的Layout容器
 
*/

@RemoteViews.RemoteView
public class NestedScrollLayout extends LinearLayout implements NestedListenerHost {

    public final String TAG = "NestedScrollLayout";

    /**
     * Codes passed to overScroll and doSpringBack; doSpringBack acts only on codes for the
     * layout's own axis, UP/DOWN when vertical and LEFT/RIGHT when horizontal.
     */
    public final int DIRECTION_UP = 0;
    public final int DIRECTION_DOWN = 1;
    public final int DIRECTION_LEFT = 2;
    public final int DIRECTION_RIGHT = 3;

    public final int MAX_FLING_VELOCITY = 700;

    public final int SPRING_BACK_DURATION = 500;

    /**
     * Created once in onFinishInflate and shared by flings from onNestedPreFling and by
     * spring-backs; computeScroll reads it every frame.
     */
    public EdgeScroller scroller;
    /**
     * fling需要使用的参数
     */
    public int lastScrollX;
    /**
     * Scroller position seen on the previous frame, so computeScroll can take per-frame deltas;
     * startFling resets the active axis to 0 because each fling starts at origin.
     */
    public int lastScrollY;
    /**
     * Multiplied into each damped step in applyDamping. setScrollFriction stores the negated
     * argument, so the default -1 equals passing 1 and moves the content against the sign of the
     * leftover scroll.
     */
    public float scrollFriction = -1f;
    /**
     * 当前是否在触发overscroll效果
     */
    public boolean isOverScrolling = false;
    /**
     * 记录内容的偏移量
     */
    public float moveDistance;

    /**
     * Largest translation per edge in pixels; 0 makes applyDamping ignore that edge. onLayout sets
     * each to a third of the view height or width on every layout, replacing values from
     * onFinishInflate and the setters.
     */
    public int topMaxOffset;
    public int bottomMaxOffset;
    public int rightMaxOffset;
    public int leftMaxOffset;

    /**
     * Besides the offsets, these flags gate translateContent by sign and let onNestedPreFling
     * refuse flings toward a disabled edge while the content is at rest.
     */
    public boolean topEnable = true;
    public boolean bottomEnable = true;
    public boolean leftEnable = true;
    public boolean rightEnable = true;

    /**
     * Raw screen coordinates at ACTION_DOWN, so the gesture vector ignores the content
     * translation.
     */
    public float downX = 0;
    public float downY = 0;
    /**
     * moveCount counts MOVE events since DOWN; once it passes 2, isScrolling ends the
     * parent-intercept decisions for the gesture.
     */
    public boolean isScrolling = false;
    public int moveCount = 0;

    public View contentView;
    /**
     * When false, dispatchTouchEvent consumes every event without passing it to children.
     */
    public boolean touchEnable = true;

    /**
     * Enables the parent-intercept handling in dispatchTouchEvent; set from XML or either setter.
     */
    public boolean disallowIntercept = true;
    /**
     * True from ACTION_DOWN until the first MOVE, which then aborts any running scroller
     * animation.
     */
    public boolean isTouching = false;
    /**
     * 惯性速度系数
     */
    public float velocityMultiplier = 1.0f;

    /**
     * Optional; each use is null-checked, so no listener means no callbacks.
     */
    public NestedScrollListener nestedListener;

    public NestedScrollLayout(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Nested scrolling is enabled only on Lollipop and later, matching the version checks in the
     * nested-scroll callbacks.
     */
    public NestedScrollLayout(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
        // Only attributes present in XML are visited, so the getBoolean defaults never apply and
        // absent attributes keep the field initialisers.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.NestedScrollLayout,
            defStyle, 0);
        try {
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int index = a.getIndex(i);
                if (index == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    setDisallowIntercept(a.getBoolean(index, false));
                } else if (index == R.styleable.NestedScrollLayout_touch_enable) {
                    setTouchEnable(a.getBoolean(index, true));
                }
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Aborts only a running animation; a null or finished scroller is left as is.
     */
    private void stopScroller() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * Starts a spring-back from the scroller's current velocity, scaled by velocityMultiplier and
     * negated, passing 0, 0 and that value; offset is only logged. postInvalidateOnAnimation
     * schedules computeScroll, which then follows the scroller.
     */
    private void doSpringBack(int orientation, float offset) {
        LogUtil.log(TAG, "doSpringBack orientation=" + orientation + " , offset = " + offset);
        int velocity = 0;
        if (getOrientation() == VERTICAL) {
            velocity = (int) (scroller.getCurrVelocityY() * velocityMultiplier);
            LogHelper.log("doSpringBack velocity=", velocity, TAG);
            if (orientation == DIRECTION_DOWN || orientation == DIRECTION_UP) {
                scroller.springBackY((int) 0, 0, -velocity);
            }
        } else if (getOrientation() == HORIZONTAL) {
            velocity = (int) (scroller.getCurrVelocityX() * velocityMultiplier);
            LogHelper.log("doSpringBack velocity=", velocity, TAG);
            if (orientation == DIRECTION_RIGHT || orientation == DIRECTION_LEFT) {
                scroller.springBackX((int) 0, 0, -velocity);
            }
        }
        postInvalidateOnAnimation();
        scroller.computeScrollOffset();
    }

    /**
     * The first child becomes the translated content; a layout with no children fails at
     * inflation.
     */
    private void findContentView() {
        contentView = getChildAt(0);
        if (contentView == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
    }

    @Override
    public void setNestedListener(NestedScrollListener listener) {
        nestedListener = listener;
    }

    /**
     * Creates the scroller on the first call only, so repeated inflation keeps one instance.
     */
    private void ensureScroller() {
        if (scroller == null) {
            scroller = new EdgeScroller(getContext());
        } else {
            return;
        }
    }

    /**
     * Aborts any fling or spring-back so it stops driving the content.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroller();
    }

    /**
     * Flings from position 0 with unbounded range along the layout axis only; invalidate triggers
     * computeScroll, which measures movement from the reset lastScroll value.
     */
    private void startFling(float velocityX, float velocityY) {
        if (getOrientation() == VERTICAL) {
            lastScrollY = 0;
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            lastScrollX = 0;
            scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        invalidate();
    }

    /**
     * contentView and scroller are first assigned here, before any nested-scroll callback uses
     * them.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findContentView();
        ensureScroller();
        int maxHeight = ScrollUtils.getMaxVerticalOverScroll(getContext());
        int maxWidth = ScrollUtils.getMaxHorizontalOverScroll(getContext());
        topMaxOffset = topEnable ? maxHeight : 0;
        bottomMaxOffset = bottomEnable ? maxHeight : 0;
        rightMaxOffset = rightEnable ? maxWidth : 0;
        leftMaxOffset = leftEnable ? maxWidth : 0;
    }

    /**
     * Only the first child is placed, at padding plus margins with its measured size; other
     * children are measured but not laid out.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
        contentView.layout(getPaddingLeft() + lp.leftMargin, getPaddingTop() + lp.topMargin,
            getPaddingLeft() + lp.leftMargin + contentView.getMeasuredWidth(),
            getPaddingTop() + lp.topMargin + contentView.getMeasuredHeight());
        // Example: a 900-pixel-tall layout allows 300 pixels of overscroll at each enabled
        // vertical edge.
        topMaxOffset = topEnable ? getHeight() / 3 : 0;
        bottomMaxOffset = bottomEnable ? getHeight() / 3 : 0;
        rightMaxOffset = rightEnable ? getWidth() / 3 : 0;
        leftMaxOffset = leftEnable ? getWidth() / 3 : 0;
    }

    /**
     * After LinearLayout measures, every child is re-measured against the full parent specs with
     * no used space, so the content may take the whole area.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /**
     * Below Lollipop this reports the fling as consumed; otherwise the superclass decides.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? super
            .onNestedFling(target, velocityX, velocityY, consumed) : true;
    }

    /**
     * Returning true consumes the fling so the child does not fling; the scroller fling starts
     * whenever the early checks pass.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        LogUtil.log(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY
            + ", moveDistance = " + moveDistance);
        // At rest, a fling toward a disabled edge is declined without starting a fling.
        if (moveDistance == 0) {
            if (getOrientation() == VERTICAL) {
                if (!topEnable && velocityY < 0) {
                    return false;
                }
                if (!bottomEnable && velocityY > 0) {
                    return false;
                }
            } else {
                if (!rightEnable && velocityX < 0) {
                    return false;
                }
                if (!leftEnable && velocityX > 0) {
                    return false;
                }
            }
        }
        startFling(velocityX, velocityY);
        // Consumed only when velocity and moveDistance share a sign, e.g. velocityY 1200 with
        // moveDistance 40; at rest both sides are false.
        return getOrientation() == VERTICAL ? (velocityY > 0 && moveDistance > 0)
            || (velocityY < 0 && moveDistance < 0)
            : (velocityX > 0 && moveDistance > 0) || (velocityX < 0 && moveDistance < 0);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            consumePreScroll(dx, dy, consumed);
        }
    }

    /**
     * When the content is displaced and the scroll has the same sign as moveDistance, the movement
     * first returns the content toward rest and is reported as consumed; opposite signs or rest
     * consume nothing.
     */
    private void consumePreScroll(int dx, int dy, int[] consumed) {
        if (getOrientation() == VERTICAL) {
            if (dy > 0 && moveDistance > 0) {
                // Example: moveDistance 30, dy 10 consumes 10 and translates to 20; dy 50 consumes
                // 30 and falls through to reset at 0.
                if (dy > moveDistance) {
                    consumed[1] += moveDistance;
                } else {
                    consumed[1] += dy;
                    translateContent(dy * -1 + moveDistance);
                    return;
                }
            } else if (dy < 0 && moveDistance < 0) {
                if (dy < moveDistance) {
                    consumed[1] += moveDistance;
                } else {
                    consumed[1] += dy;
                    translateContent(dy * -1 + moveDistance);
                    return;
                }
            } else {
                return;
            }
        } else {
            if (dx > 0 && moveDistance > 0) {
                if (dx > moveDistance) {
                    consumed[0] += moveDistance;
                } else {
                    consumed[0] += dx;
                    translateContent(dx * -1 + moveDistance);
                    return;
                }
            } else if (dx < 0 && moveDistance < 0) {
                if (dx < moveDistance) {
                    consumed[0] += moveDistance;
                } else {
                    consumed[0] += dx;
                    translateContent(dx * -1 + moveDistance);
                    return;
                }
            } else {
                return;
            }
        }
        // Reached only when the delta exceeded the offset, so the content snaps exactly to rest;
        // translateContent always accepts 0.
        translateContent(0);
    }

    /**
     * The listener gets the target's own scroll position alongside the consumed deltas; only the
     * leftover delta on the layout axis becomes translation.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
        int dyUnconsumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtil.log(TAG, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = "
                + dyUnconsumed);
            if (nestedListener != null) {
                nestedListener.onNestedScroll(target, dxConsumed, dyConsumed, target.getScrollX(), target.getScrollY());
            }
            applyDamping(
                getOrientation() == VERTICAL ? dyUnconsumed : dxUnconsumed);
        }
    }

    /**
     * 显示阻尼效果
     *
     * @param scroll 实际滑动距离
     */
    private void applyDamping(float scroll) {
        if (scroll == 0) {
            return;
        }
        final float maxMoveDistance;
        if (getOrientation() == VERTICAL) {
            maxMoveDistance = scroll > 0 ? bottomMaxOffset : topMaxOffset;
        } else {
            maxMoveDistance = scroll > 0 ? rightMaxOffset : leftMaxOffset;
        }
        // A disabled edge has offset 0, which also avoids dividing by zero below.
        if (maxMoveDistance == 0) {
            return;
        }
        // Example: maxMoveDistance 300, moveDistance -100, scroll 20: ratio squared 0.111, damping
        // 2.44, step truncates to 8, and with friction -1 the content moves to -108.
        float quartic = (float) Math.pow(moveDistance / maxMoveDistance, 2);
        float damping = quartic * 4 + 2; // 阻尼从2到6
        float distance = (int) (scroll / damping);
        LogUtil.log(TAG, "distance = " + distance + ", mMoveDistance = " + moveDistance
            + " , damping = " + damping);
        translateContent(distance * scrollFriction + moveDistance);
    }

    /**
     * Accepts only nested scrolls on this layout's axis, and none below Lollipop.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getOrientation() == VERTICAL
            ? (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0
            : (nestedScrollAxes & SCROLL_AXIS_HORIZONTAL) != 0 : false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // The listener hears onScrollStart for each accepted nested scroll, with no version check
        // here.
        super.onNestedScrollAccepted(child, target, axes);
        if (nestedListener != null) {
            nestedListener.onScrollStart();
        }
    }

    /**
     * If the content is displaced when the child stops, a spring-back starts from moveDistance
     * truncated to int; isOverScrolling makes computeScroll copy the scroller position into the
     * translation until it finishes.
     */
    @Override
    public void onStopNestedScroll(View target) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        LogUtil.log(TAG, "onStopNestedScroll, mMoveDistance = " + moveDistance);
        if (nestedListener != null) {
            nestedListener.onScrollEnd();
        }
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

    /**
     * 弹性滚动
     *
     * @param orientation 方向，取值为 DIRECTION_UP / DIRECTION_DOWN / DIRECTION_LEFT / DIRECTION_RIGHT
     * @param offset 滚动偏移
     */
    private void overScroll(int orientation, int offset) {
        // Sets isOverScrolling before the spring-back so later frames translate the content
        // instead of re-checking edges.
        LogUtil.log(TAG, "overScroll, orientation = " + orientation + ", offset = " + offset);
        isOverScrolling = true;
        doSpringBack(orientation, offset);
    }

    /**
     * 滑动View
     *
     * @param distance 滑动距离
     */
    private void translateContent(float distance) {
        LogUtil.log(TAG, "transContent : distance = " + distance);
        // These checks ignore orientation: any disabled left or top edge blocks positive offsets,
        // and any disabled right or bottom edge blocks negative ones.
        if (!leftEnable || !topEnable) {
            if (distance > 0) {
                return;
            }
        }
        if (!rightEnable || !bottomEnable) {
            if (distance < 0) {
                return;
            }
        }
        if (getOrientation() == VERTICAL) {
            // An offset beyond the larger edge limit is dropped, not clamped, leaving moveDistance
            // unchanged.
            if (Math.abs(distance) > Math.max(topMaxOffset, bottomMaxOffset)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(rightMaxOffset, leftMaxOffset)) {
                return;
            }
        }
        // moveDistance, the child translation and the listener value stay equal because this is
        // the only place that sets them.
        moveDistance = distance;
        if (contentView != null) {
            if (getOrientation() == VERTICAL) {
                contentView.setTranslationY(moveDistance);
            } else {
                contentView.setTranslationX(moveDistance);
            }
        }
        if (nestedListener != null) {
            nestedListener.onScrollOffsetChanged(moveDistance);
        }
    }

    /**
     * While the scroller runs, each frame either starts an overscroll at the content edge or, once
     * overscrolling, uses the scroller position as the offset; when it ends, onScrollReset fires
     * only if an overscroll was active.
     */
    @Override
    public void computeScroll() {
        boolean finished = scroller == null || scroller.isFinished() || !scroller.computeScrollOffset();
        if (!finished) {
            final int currY;
            final int currX;
            if (getOrientation() == VERTICAL) {
                currY = scroller.getCurrY();
                // Example: lastScrollY 120 and currY 95 give dy -25, then lastScrollY becomes 95.
                final int dy = currY - lastScrollY;
                lastScrollY = currY;
                // The edge test is delegated to ScrollUtils with contentView; moveDistance must
                // not already oppose the fling direction.
                if (!isOverScrolling && dy < 0 && moveDistance >= 0 && !ScrollUtils
                    .canScrollUp(contentView)) {
                    LogUtil.log(TAG, "ORIENTATION_DOWN overScroll");
                    overScroll(DIRECTION_DOWN, dy);
                } else if (!isOverScrolling && dy > 0 && moveDistance <= 0
                    && !ScrollUtils.canScrollDown(contentView)) {
                    LogUtil.log(TAG, "ORIENTATION_UP overScroll");
                    overScroll(DIRECTION_UP, dy);
                } else if (isOverScrolling) {
                    // Here currY is an absolute offset, not a delta, because the spring-back
                    // tracks the translation itself.
                    translateContent(currY);
                }
            } else {
                currX = scroller.getCurrX();
                final int dx = currX - lastScrollX;
                lastScrollX = currX;
                if (!isOverScrolling && dx < 0 && moveDistance >= 0 && !ScrollUtils
                    .canScrollLeft(contentView)) {
                    LogUtil.log(TAG, "ORIENTATION_RIGHT overScroll");
                    overScroll(DIRECTION_RIGHT, dx);
                } else if (!isOverScrolling && dx > 0 && moveDistance <= 0
                    && !ScrollUtils.canScrollRight(contentView)) {
                    LogUtil.log(TAG, "ORIENTATION_LEFT overScroll");
                    overScroll(DIRECTION_LEFT, dx);
                } else if (isOverScrolling) {
                    LogHelper.log("currX=", currX, TAG);
                    translateContent(currX);
                }
            }
            invalidate();
        } else {
            // Clearing the flag lets the next fling test the edges again.
            if (isOverScrolling && nestedListener != null) {
                nestedListener.onScrollReset();
            }
            isOverScrolling = false;
        }
    }

    /**
     * Runs on the first MOVE of a gesture, so dragging halts a fling or spring-back even if
     * moveDistance is non-zero.
     */
    private void stopAndResetTouch() {
        stopScroller();
        isTouching = false;
    }

    /**
     * Intercept decisions are made on the first three MOVE events only; MOVE returns directly from
     * the superclass, and UP or CANCEL releases the parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnable) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                moveCount = 0;
                isScrolling = false;
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // ACTION_DOWN leaves the scroller running; only the move stops it.
                if (isTouching) {
                    stopAndResetTouch();
                }
                float x = ev.getRawX() - downX;
                float y = ev.getRawY() - downY;
                // Example: vertical layout, x 5 and y 20 gives xAbs < yAbs, so the parent is told
                // not to intercept; equal values favour horizontal.
                if (!isScrolling && disallowIntercept) {
                    ViewParent parent = getParent();
                    int orientation = getOrientation();

                    boolean allowIntercepet = false;
                    float xAbs = Math.abs(x);
                    float yAbs = Math.abs(y);
                    if (orientation == HORIZONTAL) {
                        allowIntercepet = xAbs >= yAbs;
                    } else {
                        allowIntercepet = xAbs < yAbs;
                    }

                    if (allowIntercepet) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Checked after the decision, so moves one to three decide and the fourth onward
                // do not.
                moveCount++;
                if (moveCount > 2) {
                    isScrolling = true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releases the parent at gesture end so the next gesture starts with normal
                // interception.
                if (disallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each edge setter pairs the flag with a ScrollUtils offset or 0; the flag alone is what
     * onLayout reads when it recomputes the offset.
     */
    public void setTopOverScrollEnable(boolean enable) {
        topMaxOffset = enable ? ScrollUtils.getMaxVerticalOverScroll(getContext()) : 0;
        topEnable = enable;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        bottomMaxOffset = enable ? ScrollUtils.getMaxVerticalOverScroll(getContext()) : 0;
        bottomEnable = enable;
    }

    public void setLeftOverScrollEnable(boolean enable) {
        leftMaxOffset = enable ? ScrollUtils.getMaxHorizontalOverScroll(getContext()) : 0;
        leftEnable = enable;
    }

    public void setRightOverScrollEnable(boolean enable) {
        rightMaxOffset = enable ? ScrollUtils.getMaxHorizontalOverScroll(getContext()) : 0;
        rightEnable = enable;
    }

    /**
     * Writes the same field as setDisallowIntercept.
     */
    public void setDisallowInterceptEnable(boolean enable) {
        LogUtil.log(TAG, "setDisalowInterceptEnable, enable = " + enable);
        disallowIntercept = enable;
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        LogUtil.log(TAG, "setDisallowIntercept, disallow = " + disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * 惯性速度系数
     */

    public void setVelocityMultiplier(float multiple) {
        // doSpringBack scales the scroller velocity by this value; 1 leaves it as is and 0 springs
        // back with no starting velocity.
        this.velocityMultiplier = multiple;
    }

    public final void setScrollFriction(float scrollFriction) {
        // Stored negated, so applyDamping's product with a positive argument moves content against
        // the leftover scroll.
        this.scrollFriction = scrollFriction * -1.0f;
    }
}
