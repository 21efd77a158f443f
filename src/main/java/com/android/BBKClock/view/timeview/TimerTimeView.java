/*
 * Draws a circular countdown: a background ring, an arc whose sweep is the remaining fraction of
 * the total, a dot at the arc's end, and the remaining time as centred characters. The timing
 * follows the same pattern as TimerTextView, with setTime, start, doFrame, pause, getTime,
 * setRefreshTimeView and reset sharing started, lastRefreshTime and remainingTime. setTime also
 * picks a refresh step scaled to the length of the timer. onSizeChanged derives every radius,
 * stroke width and the text size from the view's smaller side, so drawing relies on it having run.
 * The TimeUpListener declared here is also used by TimerTextView.
 */
package com.android.BBKClock.view.timeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;

import java.lang.reflect.Method;

import accessibility.AnnounceTarget;
import accessibility.AutoAnnounceDelegate;
import app.util2.AlarmUtils;
import app.util2.GlobalSettingUtil;
import app.util2.LogUtils;
import app.util2.TimeFormatUtils;

public class TimerTimeView extends View implements Choreographer.FrameCallback {

    private int backgroundColor;
    private int arcColor;
    private int dotColor;
    private int textColor;
    /**
     * drawTime switches to this colour at the first character not found in defaultTimeText and
     * keeps it for the rest of the string.
     */
    private int inactiveTextColor;

    /**
     * maxTextSize is the upper bound from attributes; currentTextSize is what calculateTextSize
     * shrinks to fit the ring.
     */
    private int maxTextSize;
    private int currentTextSize;

    private static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * maxWidthNum is the widest digit; defaultTimeText is the all-zero pattern built from the
     * formatted zero, both set in onSizeChanged.
     */
    private String maxWidthNum;
    private String defaultTimeText;

    private float colonWidth;

    private long totalTime;
    private long remainingTime;

    private Paint backgroundPaint;
    private Paint arcPaint;
    private Paint dotPaint;
    private Paint textPaint;

    private int circleStrokeWidth;
    private int circleRadius;

    private int arcStrokeWidth;
    private int arcRadius;

    private int dotStrokeWidth;

    private float textWidth;
    private float digitWidth;

    private float textBaseline;

    private RectF arcBounds;

    private int centerX;
    private int centerY;

    private long lastRefreshTime;

    /**
     * Set in setTime from the timer length and snapped by computeRefreshInterval.
     */
    private long refreshInterval;

    /**
     * The sub-second remainder of remainingTime, used as a shorter first step so later updates
     * land on whole seconds.
     */
    private long firstFrameInterval;

    private boolean started = false;
    private boolean refreshEnabled = true;

    private Choreographer choreographer;

    private  Typeface typeface;

    private TimeUpListener timeUpListener;

    private Context context;

    private AutoAnnounceDelegate accessibilityDelegate;

    public TimerTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public TimerTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes
                (attrs, R.styleable.TimerTimeView, defStyleAttr, 0);

        backgroundColor = a.getColor(R.styleable.TimerTimeView_backgroundColor,
                ContextCompat.getColor(context, R.color.timer_background_color));
        arcColor = a.getColor(R.styleable.TimerTimeView_arcColor,
                ContextCompat.getColor(context, R.color.timer_arc_color));
        // The theme lookup replaces the attribute value read just above, so the final arc and
        // background colours come from GlobalSettingUtil.
        arcColor = GlobalSettingUtil.getThemeColorForStyle(context,
                R.color.timer_arc_color,
                R.color.timer_arc_color_theme,
                R.color.timer_arc_color_theme_night);
        backgroundColor = GlobalSettingUtil.getThemeColorForStyle(context,
                R.color.timer_background_color,
                R.color.timer_background_color_theme,
                R.color.timer_background_color_theme);
        dotColor = a.getColor(R.styleable.TimerTimeView_dotColor,
                ContextCompat.getColor(context, R.color.timer_dot_color));
        textColor = a.getColor(R.styleable.TimerTimeView_tabColor,
                ContextCompat.getColor(context, R.color.timer_tab_color));
        inactiveTextColor = a.getColor(R.styleable.TimerTimeView_inactiveTextColor,
                ContextCompat.getColor(context, R.color.timer_inactive_text_color));
        maxTextSize = a.getDimensionPixelSize(R.styleable.TimerTimeView_timerTextSize,
                getResources().getDimensionPixelSize(R.dimen.timer_time_text_size));
        a.recycle();

        // initPaints reads the colours and maxTextSize read above, so it has to follow them.
        initPaints();

        accessibilityDelegate = new AutoAnnounceDelegate(new AnnounceTarget() {
            @Override
            public String getAnnounceText() {
                return TimerTimeView.this.getAnnounceContent();
            }
            @Override
            public boolean isAutoAnnounceEnabled() {
                return started;
            }
            @Override
            public View getView() {
                return TimerTimeView.this;
            }
        });
        setAccessibilityDelegate(accessibilityDelegate);
    }

    /**
     * Shrinks the text size by 1 px at a time until the measured width plus horizontal padding
     * plus 70 fits maxSize, then returns that width; with maxSize 300 and a first width of 330 it
     * keeps stepping down.
     */
    private int calculateTextSize(String text, int maxSize) {
        // Each call starts again from the maximum size, so a larger view can grow the text back.
        resetTextSize();

        if (maxSize == 0) {
            LogUtils.logDebug("TimerTimeView","maxSize == 0,so return");
            return maxTextSize;
        }
        int currentWidth = (int) (textPaint.measureText(text) + getPaddingLeft() + getPaddingRight() + 70);
        while (currentWidth > maxSize) {
            --currentTextSize;
            textPaint.setTextSize(currentTextSize);
            currentWidth = (int) (textPaint.measureText(text) + getPaddingLeft() + getPaddingRight() + 70);
            // If the size reaches 0 without fitting, the maximum size is restored instead.
            if (currentTextSize <= 0) {
                currentTextSize = maxTextSize;
                break;
            }
        }
        textPaint.setTextSize(currentTextSize);
        LogUtils.logDebug("TimerTimeView","final calculateTextSize:" + currentTextSize + " max width:" + maxSize);
        return currentWidth;
    }

    private void ensureChoreographer() {
        if (choreographer == null) {
            choreographer = Choreographer.getInstance();
        }
    }

    private void drawArc(Canvas canvas) {
        // The sweep starts at the top (-90°) and runs clockwise by the remaining fraction: 30 s
        // left of 120 s gives 90°.
        float sweepAngle = (float) remainingTime / totalTime * 360;
        canvas.drawArc(arcBounds, -90f, sweepAngle, false, arcPaint);
    }

    private void drawDot(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        // Uses the same fraction in radians, shifted back a quarter turn, so the dot sits at the
        // arc's end; a quarter left gives angle 0, the point (arcRadius, 0) at three o'clock.
        double angle = (float) ((float) remainingTime / totalTime * 2 * Math.PI - Math.PI / 2);
        canvas.drawPoint((float) Math.cos(angle) * arcRadius, (float) Math.sin(angle) * arcRadius, dotPaint);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, circleRadius, backgroundPaint);
    }

    private void drawTime(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        String hmsText = TimeFormatUtils.formatHmsSeconds(remainingTime);
        // The colour is reset each draw, because the previous pass may have left the paint on
        // inactiveTextColor.
        textPaint.setColor(textColor);
        float startX = -textWidth / 2 + digitWidth / 2;
        float startY = textBaseline;
        boolean foundInactive = false;
        int length = hmsText.length();
        for (int i = 0; i < length; i++) {
            char digit = hmsText.charAt(i);
            // For a string such as 00:05:30, "00:0" keeps textColor and "5:30" gets
            // inactiveTextColor.
            if (!foundInactive && defaultTimeText != null && !defaultTimeText.contains(String.valueOf(digit))) {
                foundInactive = true;
                textPaint.setColor(inactiveTextColor);
            }
            canvas.drawText(String.valueOf(digit), startX, startY, textPaint);
            if (i < length - 1) {
                startX += (":".equals(String.valueOf(digit)) ? colonWidth : digitWidth) / 2 +
                        (":".equals(String.valueOf(hmsText.charAt(i + 1))) ? colonWidth : digitWidth) / 2;
            }
        }
        canvas.restore();
    }

    /**
     * Picks the widest formatted digit at the paint's current size; a parse failure falls back to
     * measuring 0.
     */
    private String getMaxWidthNum() {
        String maxWidth = DIGITS[0];
        float maxWidthValue = 0f;
        for (String digit : DIGITS) {
            int time = 0;
            try{
                time = Integer.parseInt(digit);
            } catch (NumberFormatException e) {
                LogUtils.logError("TimerTimeView","parseInt error:" + e);
            }
            float width = textPaint.measureText(AlarmUtils.formatNumber(time));
            if (width > maxWidthValue) {
                maxWidth = digit;
                maxWidthValue = width;
            }
        }
        return maxWidth;
    }

    private String buildPlaceholderText(String text) {
        return "00:00:00".replace("0", text);
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(backgroundColor);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        // Round caps give the arc ends and the dot drawn by drawPoint a circular shape.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(arcColor);
        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setColor(dotColor);
        dotPaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setFontFeatureSettings("ss12");
        // Must come after textPaint is created, since it sets the size on it.
        resetTextSize();
    }

    private void resetTextSize() {
        currentTextSize = maxTextSize;
        textPaint.setTextSize(maxTextSize);
    }

    private void scheduleFrame() {
        ensureChoreographer();
        if (started && refreshEnabled) {
            choreographer.postFrameCallback(this);
        }
    }

    private void stopFrameCallback() {
        ensureChoreographer();
        choreographer.removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long currentTime = SystemClock.elapsedRealtime();
        long delta = currentTime - lastRefreshTime;
        if (remainingTime - delta <= 0) {
            reset();
            accessibilityDelegate.cancel();
            if (timeUpListener != null) {
                timeUpListener.onTimeUp();
            }
            return;
        }
        scheduleFrame();
        long refreshInterval = this.refreshInterval;
        if (firstFrameInterval > 0 && firstFrameInterval < refreshInterval) {
            refreshInterval = firstFrameInterval;
        } else {
            firstFrameInterval = 0;
        }
        // With a short step such as 40 ms the arc and dot move about 25 times a second, while the
        // text changes only when the whole seconds change.
        if (delta / refreshInterval >= 1) {
            firstFrameInterval = 0;
            remainingTime -= delta;
            lastRefreshTime = currentTime;
            invalidate();
        }
    }

    public String getAnnounceContent() {
        long seconds = (long) Math.ceil(remainingTime / 1000.0f) * 1000;
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = (int) (seconds / (60 * 60 * 1000));
        int minutes = (int) ((seconds % (60 * 60 * 1000)) / (60 * 1000));
        int second = (int) ((seconds % (60 * 1000)) / 1000);
        return context.getResources().getString(R.string.announce_time, (hours == 0 ? "" :
                context.getResources().getQuantityString(R.plurals.announce_arraivelist_hour, hours, hours)) +
                        (minutes == 0 ? "" : context.getResources().getQuantityString(R.plurals.announce_arraivelist_minute, minutes, minutes)) +
                        (second == 0 ? "" : context.getResources().getQuantityString(R.plurals.announce_arraivelist_second, second, second)));
    }

    /**
     * When running, folds the elapsed time in and advances lastRefreshTime so it is not counted
     * again; a negative result is clamped to 0 without firing time-up.
     */
    public long getTime() {
        LogUtils.logDebug("TimerTimeView","getTime mRemainingTime:" + remainingTime +
                " mIsStarted:" + started + " mLastRefreshTime:"+ lastRefreshTime +
                " currentTime:" + SystemClock.elapsedRealtime());
        if (started && lastRefreshTime != 0) {
            long currentTime = SystemClock.elapsedRealtime();
            long elapsedTime = currentTime - lastRefreshTime;
            remainingTime -= elapsedTime;
            lastRefreshTime = currentTime;
        }
        if (remainingTime < 0) {
            LogUtils.logDebug("TimerTimeView","getTime new mRemainingTime:" + remainingTime);
            remainingTime = 0;
        }
        return remainingTime;
    }

    /**
     * Snaps an interval down to the nearest of 1000, 500, 250, 200, 125, 100, 50, 40, 25 or 20 ms,
     * each of which divides 1000 evenly; 130 becomes 125, 1200 becomes 1000, and anything under 20
     * is returned unchanged.
     */
    public long computeRefreshInterval(long interval) {
        if (interval < 1000L) {
            if (interval < 500L) {
                if (interval < 250L) {
                    if (interval < 200L) {
                        if (interval < 125L) {
                            if (interval < 100L) {
                                if (interval < 50L) {
                                    if (interval < 40L) {
                                        if (interval < 25L) {
                                            if (interval < 20L) {
                                                return interval;
                                            } else {
                                                return 20L;
                                            }
                                        } else {
                                            return 25L;
                                        }
                                    } else {
                                        return 40L;
                                    }
                                } else {
                                    return 50L;
                                }
                            } else {
                                return 100L;
                            }
                        } else {
                            return 125L;
                        }
                    } else {
                        return 200L;
                    }
                } else {
                    return 250L;
                }
            } else {
                return 500L;
            }
        }
        return 1000L;
    }

    public void start() {
        if (totalTime < 0) {
            return;
        }
        started = true;
        lastRefreshTime = SystemClock.elapsedRealtime();
        // For 5300 ms remaining the first update comes after about 300 ms and the rest follow at
        // the regular step.
        firstFrameInterval = remainingTime % 1000;
        scheduleFrame();
    }

    /**
     * Folds the time run since the last frame into remainingTime; a pause at or past zero ends the
     * count as a frame would.
     */
    public void pause() {
        started = false;
        stopFrameCallback();
        if (lastRefreshTime != 0) {
            long currentTime = SystemClock.elapsedRealtime();
            remainingTime -= currentTime - lastRefreshTime;
            if (remainingTime > 0) {
                lastRefreshTime = 0;
                invalidate();
            } else {
                reset();
                accessibilityDelegate.cancel();
                if (timeUpListener != null) {
                    timeUpListener.onTimeUp();
                }
            }
        }
    }

    public void reset() {
        started = false;
        stopFrameCallback();
        lastRefreshTime = 0;
        remainingTime = 0;
        invalidate();
    }

    @Override
    @SuppressLint("SecDev_Quality_DR_34")
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            Method method = Paint.class.getDeclaredMethod("updatePaint");
            method.setAccessible(true);
            method.invoke(backgroundPaint);
            method.invoke(arcPaint);
            method.invoke(dotPaint);
            method.invoke(textPaint);
        } catch (Exception e) {
            LogUtils.logError("TimerTimeView", e.toString());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending frame callback so the Choreographer no longer calls into a detached
        // view.
        stopFrameCallback();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later draws cover earlier ones, so the arc and dot sit over the ring and the text on
        // top.
        drawBackground(canvas);
        drawArc(canvas);
        drawDot(canvas);
        drawTime(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent must supply MarginLayoutParams or this cast fails; the side is the smaller of
        // the width and height left after margins, and is at least the minimum height.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int topMargin = layoutParams.topMargin;
        int bottomMargin = layoutParams.bottomMargin;
        int leftMargin = layoutParams.getMarginStart();
        int rightMargin = layoutParams.getMarginEnd();
        // With width 1080, start and end margins of 40 and height 2000, the side is min(1000,
        // 2000) = 1000, so the view is 1000 by 1000.
        int width = Math.min(MeasureSpec.getSize(widthMeasureSpec) - leftMargin - rightMargin,
                MeasureSpec.getSize(heightMeasureSpec) - topMargin - bottomMargin);
        if (width < getMinimumHeight()) {
            width = getMinimumHeight();
        }
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        float value = Math.min((float) w, h);
        // Every size is a fraction of the smaller side; at 560 px this gives ring stroke 44, ring
        // radius 258, arc stroke 22, arc radius 236 and dot stroke 7.
        circleStrokeWidth = (int) ((float) 0.078571 * value);
        circleRadius = (int) ((float) 0.460714 * value);

        arcStrokeWidth = (int) ((float) 0.0392857 * value);
        arcRadius = (int) ((float) 0.421428 * value);

        dotStrokeWidth = (int) ((float) 0.0125 * value);

        backgroundPaint.setStrokeWidth(circleStrokeWidth);
        arcPaint.setStrokeWidth(arcStrokeWidth);
        // The stroke is doubled because drawPoint with a round cap draws a circle whose diameter
        // is the stroke width.
        dotPaint.setStrokeWidth(dotStrokeWidth * 2);

        arcBounds = new RectF(
                centerX - arcRadius,
                centerY - arcRadius,
                centerX + arcRadius,
                centerY + arcRadius
        );
        maxWidthNum = getMaxWidthNum();
        defaultTimeText = "00:00:00".replace("0", AlarmUtils.formatNumber(0L));

        // The text must fit within 0.607142 of the side (340 px at 560); textWidth includes
        // padding and the extra 70, and digitWidth is measured only after the size is settled.
        textWidth = calculateTextSize(buildPlaceholderText(maxWidthNum), (int) ((float) 0.607142 * value));
        digitWidth = textPaint.measureText(maxWidthNum);
        // Colon slots get 35 extra pixels, which widens the gaps drawTime leaves around each
        // colon.
        colonWidth = textPaint.measureText(":") + 35;
        textBaseline = Math.abs((textPaint.descent() + textPaint.ascent()) / 2);

    }

    /**
     * Stops ticking and shows the given time; the redraw is queued through post rather than
     * invalidated directly.
     */
    public void setCurrentTime(long time) {
        LogUtils.logDebug("TimerTimeView","setCurrentTime:" + time);
        remainingTime = time;
        lastRefreshTime = 0L;
        started = false;
        stopFrameCallback();
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Disabling only removes the callback and keeps started and lastRefreshTime, so re-enabling
     * folds all the hidden time in at once and may end the count right away.
     */
    public void setRefreshTimeView(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        if (refreshEnabled) {
            if (started) {
                long currentTime = SystemClock.elapsedRealtime();
                long elapsedTime = currentTime - lastRefreshTime;
                remainingTime -= elapsedTime;
                if (remainingTime > 0) {
                    scheduleFrame();
                    lastRefreshTime = currentTime;
                    invalidate();
                } else {
                    reset();
                    accessibilityDelegate.cancel();
                    if (timeUpListener != null) {
                        timeUpListener.onTimeUp();
                    }
                }
            }
        } else {
            stopFrameCallback();
        }
    }

    public void setTime(long time) {
        totalTime = time;
        remainingTime = time;
        // Aims for about 720 updates per minute of length plus one, capped at 2880, and bounds the
        // step to 15..1000 ms; 60000 ms gives 60000/1440 = 41, snapped to 40, and 600000 ms gives
        // 600000/2880 = 208, snapped to 200.
        refreshInterval = Math.min((int) Math.max(time / (int) Math.min(((float) time / (60 * 1000) + 1) * 720, 2880)
                , 15), 1000);
        refreshInterval = computeRefreshInterval(refreshInterval);
        LogUtils.logDebug("TimerTimeView", "time:" + time + " mRefreshInterval: " + refreshInterval +
                        " refreshRate:" + 1000 / (float) refreshInterval);
    }

    public void setTimeTypeface(Typeface typeface) {
        this.typeface = typeface;
        // A null typeface falls back to DEFAULT_BOLD, so textPaint always has one set.
        if (this.typeface == null) {
            this.typeface = Typeface.DEFAULT_BOLD;
        }
        textPaint.setTypeface(this.typeface);
        requestLayout();
    }

    public void setTimeUpListener(TimeUpListener listener) {
        this.timeUpListener = listener;
    }

    /**
     * Called from doFrame, pause and setRefreshTimeView after reset, when the remaining time
     * reaches zero or below.
     */
    public interface TimeUpListener {
        void onTimeUp();
    }
}
