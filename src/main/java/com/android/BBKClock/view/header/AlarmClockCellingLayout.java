/*
 * Hosts a header above a list and reveals the header by scrolling this view rather than by moving
 * the list. The top padding is set to minus the header height, so scroll Y 0 hides the header and
 * scroll Y -headerHeight shows it fully. dispatchTouchEvent re-enables interception whenever the
 * header could move. onInterceptTouchEvent takes over a vertical drag once it passes the touch
 * slop, and onTouchEvent then moves the header. On release the header animates to fully open or
 * closed through a posted AlarmScrollRunnable. Each step passes the scroll amount and a NONE,
 * RESET or MAX state to the header.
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

public class AlarmClockCellingLayout extends LinearLayout {
    private static final String TAG = "AlarmClockCellingLayout";

    private AlarmClockHeaderLayout headerLayout;
    private ListView listView;
    private AlarmScrollRunnable scrollTask;
    /**
     * Stays 0 until the first global layout measures the header; every header progress and state
     * update is skipped while it is 0.
     */
    private int headerHeight;

    private boolean interceptTouchEnabled = true;
    private boolean intercepting = false;

    private float lastTouchY = -1;
    private float lastDispatchY = -1;
    private float interceptDownY = -1;
    /**
     * Whether the header starts shown, read in the three-argument constructor from the
     * "clockHeaderVisible" preference, which defaults to true.
     */
    private boolean headerVisible = false;
    private int touchSlop;
    private Context context;

    public AlarmClockCellingLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor, and the two-argument one that delegates to it, sets vertical
     * orientation, touch slop and the saved visibility; the one-argument constructor leaves
     * touchSlop at 0 and headerVisible false.
     */
    public AlarmClockCellingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        SharedPreferences prf = SettingsHelper.getInstance(this.context).getSharedPreferences("headview", Context.MODE_PRIVATE);
        headerVisible = prf.getBoolean("clockHeaderVisible", true);
    }

    public AlarmClockCellingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header and list are picked up only when child 0 is the header, and child 1 is then
        // cast to VivoListView; in any other arrangement listView stays null.
        if (getChildCount() == 2) {
            if (getChildAt(0) instanceof AlarmClockHeaderLayout) {
                headerLayout = (AlarmClockHeaderLayout) getChildAt(0);
                listView = (VivoListView) getChildAt(1);
            }
            if (listView == null) {
                Logger.debug(TAG, "ListView can't be null!");
            } else {
                setupInitialPadding();
            }
        } else {
            Logger.error(TAG, "AlarmClockCellingLayout only supports two child view.");
        }
    }

    private void setupInitialPadding() {
        applyHeaderVisibility(headerVisible);

        // The header height is known only after layout, so the padding is fixed in a listener that
        // removes itself and so runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHeaderPadding();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void applyHeaderVisibility(boolean expanded) {
        // Until updateHeaderPadding runs, a hidden header is kept off screen with a fixed -1000
        // top padding; a visible one keeps its inflated padding.
        if (!expanded) {
            // Push the header far out of sight until its real height is known
            setPadding(getPaddingLeft(), -1000, getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * Hides the header behind a negative top padding equal to its height. For a 300 px header the
     * padding becomes -300. If the header should be visible, a zero-duration scroll to -300 is
     * posted, and it runs after this padding change and pulls the header back into view.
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

    /**
     * Zero duration and delay make the posted runnable jump straight to the fully open position in
     * a single frame.
     */
    public void scrollToHeader(boolean visible) {
        if (visible) {
            startScrollAnimation(-headerHeight, 0, 0);
        }
    }

    public void setInterceptTouchEventEnabled(boolean enabled) {
        interceptTouchEnabled = enabled;
    }

    /**
     * Steals a drag from the list only after movement passes the touch slop. With slop 8 and DOWN
     * at y=100, a MOVE to 105 changes nothing. A MOVE to 110 gives delta 10, and the layout
     * intercepts if canHeaderScroll(10) holds, for example with the list at top and the header
     * closed.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = false;
        // When interception is disabled this returns false and leaves the intercepting flag as it
        // was.
        if (interceptTouchEnabled){
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                intercepting = false;
            } else if (action != MotionEvent.ACTION_DOWN && intercepting) {
                // Keep intercepting an ongoing header drag
                shouldIntercept = true;
            } else {
                switch (action){
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchY = ev.getY();
                        interceptDownY = ev.getY();
                        intercepting = false;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        // lastTouchY only advances once the slop is passed, so small moves add up
                        // until one check crosses it.
                        float deltaY = ev.getY() - lastTouchY;
                        if (Math.abs(deltaY) > touchSlop) {
                            lastTouchY = ev.getY();
                            if (headerLayout != null) {
                                intercepting = canHeaderScroll(deltaY);
                            }
                        }
                    }
                    break;
                    default: {
                    }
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
                float deltaY = ev.getY() - lastTouchY;
                if (deltaY > 0 && headerLayout != null && headerHeight != 0) {
                    if (Math.abs(getScrollY()) >= headerHeight) {
                        break;
                    }
                }

                lastTouchY = ev.getY();
                if (headerLayout != null && canHeaderScroll(deltaY)) {
                    moveHeader(deltaY);
                    handled = true;
                } else {
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(ev);
                }
            }
            break;
            // On release after a header drag, canHeaderScroll(0) holds only while the header is
            // partly or fully open. The header then settles according to the total movement since
            // the intercepted DOWN.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (intercepting) {
                    intercepting = false;
                    if (canHeaderScroll(0)) {
                        finishDrag(ev.getY() - interceptDownY);
                        interceptDownY = -1;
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
                if (canHeaderScroll(deltaY)) {
                    requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        lastDispatchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clamps the header between closed and fully open. With headerHeight 300 and scroll Y -100, a
     * delta of -150 gives -100 + 150 = 50 >= 0, so the header snaps closed (RESET). A delta of
     * +250 reaches 100 + 250 >= 300, so it snaps to -300 (MAX). A delta of +50 scrolls to -150
     * with state NONE and progress 150.
     */
    private void moveHeader(float deltaY) {
        int oldScrollY = getScrollY();
        if (deltaY < 0 && (oldScrollY - deltaY >= 0)) {
            scrollTo(0, 0);
            if (headerLayout != null && headerHeight != 0) {
                headerLayout.setState(IVivoHeader.State.RESET);
                headerLayout.updateScrollProgress(0);
            }
        } else if (deltaY > 0 && Math.abs(getScrollY()) + deltaY >= headerHeight) {
            // Progress is sent before setState(MAX) because MAX locks the header against further
            // progress updates, so the final full value is applied first.
            scrollTo(0, -headerHeight);
            if (headerLayout != null && headerHeight != 0) {
                headerLayout.updateScrollProgress(Math.abs(getScrollY()));
            }
            headerLayout.setState(IVivoHeader.State.MAX);
        } else {
            headerLayout.setState(IVivoHeader.State.NONE);
            scrollBy(0, -(int) deltaY);
            if (headerLayout != null && headerHeight != 0) {
                headerLayout.updateScrollProgress(Math.abs(getScrollY()));
            }
        }

    }

    /**
     * Any net downward movement since the DOWN opens the header fully and reports an expose event;
     * zero or upward movement closes it. Both use a 200 ms animation.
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
     * Cancels any earlier runnable so only one animation drives the scroll at a time. If the view
     * already sits at the target, nothing is posted.
     */
    private void startScrollAnimation(int targetY, long duration, long delay) {
        if (scrollTask != null) {
            scrollTask.cancel();
        }
        int currentY = getScrollY();
        boolean needAnimation = currentY != targetY;
        if (needAnimation) {
            scrollTask = new AlarmScrollRunnable(currentY, targetY, duration);
            if (delay > 0) {
                postDelayed(scrollTask, delay);
            } else {
                post(scrollTask);
            }
        }
    }

    /**
     * True in two cases. The list is scrolled away from its top, the header is open and the finger
     * moves up or stays still. Or the list is at its top and either the header is open or it is
     * closed and the finger moves down. With a closed header, scroll Y 0, and the list at top,
     * delta 5 gives true and delta -5 gives false.
     */
    private boolean canHeaderScroll(float deltaY) {
        return (!isListAtTop() && getScrollY() < 0 && deltaY <= 0) || (
               (isListAtTop() && (getScrollY() < 0 || (getScrollY() == 0 && deltaY > 0))));
    }

    /**
     * An empty list counts as being at the top; otherwise the first item must be position 0 and
     * sit flush with the list's top edge.
     */
    private boolean isListAtTop() {
        return listView.getChildAt(0) == null || (listView.getFirstVisiblePosition() == 0 &&
                listView.getChildAt(0).getTop() == 0);
    }

    public AlarmClockHeaderLayout getHeaderLayout(){
        return headerLayout;
    }

    public boolean isHeaderExpanded() {
        // Reports false while the height is still unmeasured (0).
        return Math.abs(getScrollY()) >= headerHeight && headerHeight != 0;
    }

    private void reportHeaderExpose() {
        HeaderExposeReportBean headerExposeReportBean = new HeaderExposeReportBean("2");
        ReportManager.reportEvent("004|004|02|100", headerExposeReportBean);
    }

    /**
     * Animates scroll Y from startY to targetY in frames posted every 8 ms. Once cancelled it is
     * never reused; startScrollAnimation builds a new one each time.
     */
    final class AlarmScrollRunnable implements Runnable {

        private final long duration;
        private final Interpolator interpolator;
        private int startY;
        private int targetY;
        private boolean running = true;

        private boolean firstFrame = true;
        private long startTime;
        /**
         * Starts at -1, and the first frame only records the start time without scrolling.
         */
        private int lastScroll = -1;

        public AlarmScrollRunnable(int startY, int targetY, long duration) {
            this.startY = startY;
            this.targetY = targetY;
            this.duration = duration;

            this.interpolator = new DecelerateInterpolator();
        }

        @Override
        public void run() {
            // A zero-duration run jumps to the target once. It marks RESET at 0 and MAX only when
            // the target equals the full header height exactly.
            if (duration <= 0) {
                scrollTo(0, targetY);
                if (headerLayout != null && headerHeight != 0) {
                    headerLayout.updateScrollProgress(Math.abs(targetY));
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
                // Elapsed time is clamped to a 0 to 1 fraction and passed through a decelerating
                // curve. For startY -300, target 0 and 200 ms, the fraction at 100 ms is 0.5 and
                // the curve gives 1 - 0.5² = 0.75. The offset is round(0.75 × -300) = -225, so the
                // scroll lands at -300 + 225 = -75.
                float scale = Math.min(Math.max((float) (currentTime - startTime) / duration,
                        0f), 1f);
                int offset = Math.round(interpolator.getInterpolation(scale) *
                        (startY - targetY));

                lastScroll = startY - offset;
                scrollTo(0, lastScroll);
                if (headerLayout != null && headerHeight != 0) {
                    headerLayout.updateScrollProgress(Math.abs(getScrollY()));
                    if (lastScroll == 0) {
                        headerLayout.setState(IVivoHeader.State.RESET);
                    } else if (Math.abs(getScrollY()) >= headerHeight) {
                        headerLayout.setState(IVivoHeader.State.MAX);
                    } else {
                        headerLayout.setState(IVivoHeader.State.NONE);
                    }
                }

            }

            // Keeps reposting until the scroll lands on the target, which happens once the
            // fraction reaches 1, or until cancel clears running.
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
