/*
 * Hosts the world-time header above a list and reveals the header by scrolling this view. The top
 * padding is set to minus the header height, so scroll Y 0 hides the header and -headerHeight
 * shows it fully. dispatchTouchEvent reports every move delta to an optional slide listener and
 * re-enables interception when the header could move. onInterceptTouchEvent takes a drag past the
 * touch slop, and onTouchEvent moves the header. On release the header settles open or closed
 * through a posted WorldTimeScrollRunnable, which also reports progress and state.
 */
package com.android.BBKClock.View.header;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.BBKClock.report.ReportManager;
import com.android.BBKClock.report.alarm.HeaderExposeReportBean;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;
import com.vivo.common.widget.VivoListView;

public class WorldTimeCellingLayout extends LinearLayout {
    private static final String TAG = "WorldTimeCellingLayout";

    private WorldTimeHeaderLayout headerLayout;
    ListView listView;
    /**
     * Stays 0 until the first global layout measures the header; all header updates are skipped
     * while it is 0.
     */
    private int headerHeight;

    private WorldTimeScrollRunnable scrollTask;

    private boolean interceptTouchEnabled = true;
    private boolean intercepting = false;

    /**
     * Initial visibility, read from the "worldtimeHeaderVisible" preference, which defaults to
     * true.
     */
    private boolean headerVisible = false;

    /**
     * Rolling reference for move deltas in both the intercept and touch handlers; it advances with
     * each accepted move.
     */
    private float interceptDownY = -1;
    private int touchSlop;
    private float lastDispatchY = -1;
    /**
     * Fixed y of the last DOWN, used on release to judge the total drag direction.
     */
    private float downY = -1;
    private Context context;
    private ListViewUpSlideListener slideListener;

    public WorldTimeCellingLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor and the two-argument one set orientation, touch slop and saved
     * visibility; the one-argument constructor leaves touchSlop 0 and headerVisible false.
     */
    public WorldTimeCellingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        SharedPreferences prf = SettingsHelper.getInstance(this.context).getSharedPreferences("headview", Context.MODE_PRIVATE);
        headerVisible = prf.getBoolean("worldtimeHeaderVisible", true);
    }

    public WorldTimeCellingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header and list are picked up only when child 0 is the header, and child 1 is then
        // cast to VivoListView.
        if (getChildCount() == 2) {
            if (getChildAt(0) instanceof WorldTimeHeaderLayout) {
                headerLayout = (WorldTimeHeaderLayout) getChildAt(0);
                listView = (VivoListView) getChildAt(1);
            }
            if (listView == null) {
                Logger.debug(TAG, "ListView can't be null!");
            } else {
                setupInitialPadding(getContext());
            }
        } else {
            Logger.error(TAG, "AlarmClockCellingLayout only supports two child view.");
        }
    }

    private void setupInitialPadding(Context context) {
        applyHeaderVisibility(headerVisible);

        // The header height exists only after layout, so the padding is fixed once in a listener
        // that removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHeaderPadding();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void applyHeaderVisibility(boolean expanded) {
        // Before measurement, a hidden header is kept off screen with a fixed -1000 top padding.
        if (!expanded) {
            // Push the header far out of sight until its real height is known
            setPadding(getPaddingLeft(), -1000, getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * Sets the top padding to minus the measured height, so a 250 px header gets padding -250. If
     * the header should show, a zero-duration scroll to -250 is posted, and it runs after the
     * padding change.
     */
    private void updateHeaderPadding() {
        headerHeight = headerLayout != null ? (int) headerLayout.getHeaderLayoutHeight() : 0;
        if (headerHeight < 0) {
            headerHeight = 0;
        }
        if (getPaddingTop() != -headerHeight) {
            scrollToHeader(headerVisible);
            setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    public void scrollToHeader(boolean visible) {
        if (visible) {
            startScrollAnimation(-headerHeight, 0, 0);
        }
    }

    public void setInterceptTouchEventEnabled(boolean enabled) {
        interceptTouchEnabled = enabled;
    }

    /**
     * Intercepts once movement since the reference point exceeds the slop. With slop 8 and DOWN at
     * y=200, a MOVE to 212 gives delta 12, moves the reference to 212, and intercepts if the
     * header can scroll by +12.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = false;
        // When interception is disabled this returns false and leaves the intercepting flag
        // untouched.
        if (interceptTouchEnabled) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                intercepting = false;
            } else if (action != MotionEvent.ACTION_DOWN && intercepting) {
                // Keep intercepting an ongoing header drag
                shouldIntercept = true;
            } else {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downY = ev.getY();
                        interceptDownY = ev.getY();
                        intercepting = false;
                        Logger.debug(TAG, "onInterceptTouchEvent: DOWN");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Logger.debug(TAG, "onInterceptTouchEvent: MOVE");
                        float deltaY = ev.getY() - interceptDownY;
                        if (Math.abs(deltaY) > touchSlop) {
                            interceptDownY = ev.getY();
                            if (headerLayout != null) {
                                intercepting = canHeaderScroll(deltaY);
                            }
                        }
                        break;
                    default:
                        break;
                }

                shouldIntercept = intercepting;
            }
        }

        return shouldIntercept;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                Logger.debug(TAG, "onTouchEvent: MOVE");
                float deltaY = ev.getY() - interceptDownY;
                if (deltaY > 0 && headerLayout != null && headerHeight != 0) {
                    if (Math.abs(getScrollY()) >= headerHeight) {
                        break;
                    }
                }

                interceptDownY = ev.getY();
                if (headerLayout != null && canHeaderScroll(deltaY)) {
                    moveHeader(deltaY);
                    handled = true;
                } else {
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(ev);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            // canHeaderScroll(0) holds only while the header is open and the list is at its top;
            // the header then settles by the total movement since DOWN.
            case MotionEvent.ACTION_CANCEL: {
                if (intercepting) {
                    intercepting = false;
                    if (canHeaderScroll(0)) {
                        finishDrag(ev.getY() - downY);
                        downY = -1;
                    }
                }
            }
            break;
            default:
                break;
        }

        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDispatchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - lastDispatchY;
                if (slideListener != null) {
                    slideListener.onSlide(deltaY);
                }
                if (canHeaderScroll(deltaY)) {
                    requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        lastDispatchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clamps to the closed/open range. With height 250 and scroll -200, a delta of +80 reaches 200
     * + 80 >= 250 and snaps to MAX at -250. A delta of -30 scrolls to -170 with state NONE.
     */
    private void moveHeader(float deltaY) {
        int oldScrollY = getScrollY();
        if (deltaY < 0 && (oldScrollY - deltaY >= 0)) {
            scrollTo(0, 0);
            if (headerLayout != null && headerHeight != 0) {
                headerLayout.setState(IVivoHeader.State.RESET);
                headerLayout.onHeaderScrolled(0);
            }
        } else if (deltaY > 0 && Math.abs(getScrollY()) + deltaY >= headerHeight) {
            scrollTo(0, -headerHeight);
            if (headerLayout != null && headerHeight != 0) {
                // Progress goes out before MAX, because MAX locks the header's progress updates.
                headerLayout.onHeaderScrolled(Math.abs(getScrollY()));
            }
            headerLayout.setState(IVivoHeader.State.MAX);
        } else {
            headerLayout.setState(IVivoHeader.State.NONE);
            scrollBy(0, -(int) deltaY);
            if (headerLayout != null && headerHeight != 0) {
                headerLayout.onHeaderScrolled(Math.abs(getScrollY()));
            }
        }

    }

    /**
     * Net downward movement opens the header fully and reports an expose event; otherwise it
     * closes. Both use a 200 ms animation.
     */
    private void finishDrag(float deltaY) {
        if (deltaY <= 0) {
            animateHeaderTo(0);
        } else {
            animateHeaderTo(-headerHeight);
            reportHeaderExpose();
        }
    }

    private void animateHeaderTo(int target) {
        startScrollAnimation(target, 200L, 0L);
    }

    /**
     * Cancels the previous animation so only one drives the scroll. Nothing is posted when the
     * view is already at the target.
     */
    private void startScrollAnimation(int targetY, long duration, long delay) {
        if (scrollTask != null) {
            scrollTask.cancel();
        }
        int currentY = getScrollY();
        boolean needAnimation = currentY != targetY;
        if (needAnimation) {
            scrollTask = new WorldTimeScrollRunnable(currentY, targetY, duration);
            if (delay > 0) {
                postDelayed(scrollTask, delay);
            } else {
                post(scrollTask);
            }
        }
    }

    /**
     * Unlike the alarm layout, the header moves only while the list is at its top: when open, in
     * either direction, and when closed, only for a downward pull.
     */
    private boolean canHeaderScroll(float deltaY) {
        return (isListAtTop() && (getScrollY() < 0 || (getScrollY() == 0 && deltaY > 0)));
    }

    /**
     * An empty list counts as at top; otherwise the first item must be position 0 and flush with
     * the list's top edge.
     */
    private boolean isListAtTop() {
        return listView.getChildAt(0) == null || (listView.getFirstVisiblePosition() == 0 &&
                listView.getChildAt(0).getTop() == 0);
    }

    public boolean isHeaderExpanded() {
        return Math.abs(getScrollY()) >= headerHeight && headerHeight != 0;
    }

    /**
     * Returns how far the header is currently revealed, in pixels.
     */
    public int getHeadViewScrollY() {
        return Math.abs(getScrollY());
    }

    private void reportHeaderExpose() {
        HeaderExposeReportBean headerExposeReportBean = new HeaderExposeReportBean("1");

        ReportManager.reportEvent("004|004|02|100", headerExposeReportBean);
    }

    public void setListViewUpSlideListener(ListViewUpSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Steps scroll Y toward targetY every 8 ms with a decelerating curve; a cancelled instance is
     * never reused.
     */
    final class WorldTimeScrollRunnable implements Runnable {

        private final long duration;
        private final Interpolator interpolator;
        private int startY;
        private int targetY;
        private boolean running = true;

        private boolean firstFrame = true;
        private long startTime;
        private int lastScroll = -1;

        public WorldTimeScrollRunnable(int startY, int targetY, long duration) {
            this.startY = startY;
            this.targetY = targetY;
            this.duration = duration;

            this.interpolator = new DecelerateInterpolator();
        }

        @Override
        public void run() {
            // A zero-duration run jumps once, setting RESET at 0 and MAX only when the target
            // equals the header height exactly.
            if (duration <= 0) {
                scrollTo(0, targetY);
                if (headerLayout != null && headerHeight != 0) {
                    headerLayout.onHeaderScrolled(Math.abs(targetY));
                    if (targetY == 0) {
                        headerLayout.setState(IVivoHeader.State.RESET);
                    }
                    if (Math.abs(targetY) == headerHeight) {
                        headerLayout.setState(IVivoHeader.State.MAX);
                    }
                }
                return;
            }

            if (firstFrame) {
                firstFrame = false;
                startTime = System.currentTimeMillis();
            } else {
                long currentTime = System.currentTimeMillis();
                // Elapsed time becomes a 0 to 1 fraction. For start 0, target -250 and 200 ms, the
                // fraction at 50 ms is 0.25 and the curve gives 1 - 0.75² = 0.4375. The offset is
                // round(0.4375 × 250) = 109, so the scroll lands at -109.
                float scale = Math.min(Math.max((float) (currentTime - startTime) / duration,
                        0f), 1f);
                int offset = Math.round(interpolator.getInterpolation(scale) *
                        (startY - targetY));

                lastScroll = startY - offset;
                scrollTo(0, lastScroll);
                if (headerLayout != null && headerHeight != 0) {
                    headerLayout.onHeaderScrolled(Math.abs(getScrollY()));
                    if (lastScroll == 0) {
                        headerLayout.setState(IVivoHeader.State.RESET);
                    } else if (Math.abs(getScrollY()) >= headerHeight) {
                        headerLayout.setState(IVivoHeader.State.MAX);
                    } else {
                        headerLayout.setState(IVivoHeader.State.NONE);
                    }
                }

            }

            // Reposts until the target is hit, which the clamped fraction guarantees at the end of
            // the duration, or until cancel stops it.
            if (running && (targetY != lastScroll)) {
                postDelayed(this, 8);
            }
        }

        public void cancel() {
            running = false;
            removeCallbacks(this);
        }
    }

}
