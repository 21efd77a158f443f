/*
 * Draws a countdown as a row of characters centred in a fixed-width box and advances it with
 * Choreographer frame callbacks. setTime stores the total and remaining milliseconds and fixes a
 * 1000 ms refresh step. start stamps lastRefreshTime and posts a frame, and each doFrame reposts
 * itself and subtracts elapsed real time once a step has passed. pause, setRefreshTimeView,
 * setCurrentTime and reset all read or rewrite the shared started, lastRefreshTime and
 * remainingTime fields, and every path that reaches zero resets and calls the TimeUpListener.
 * Widths are measured from the widest digit, so the layout does not shift as the digits change.
 */
package com.android.BBKClock.view.timeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.BBKClock.R;

import java.util.Locale;

import accessibility.AnnounceTarget;
import accessibility.AutoAnnounceDelegate;
import app.util2.AccentColors;
import app.util2.AlarmUtils;
import app.util2.FontUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.TimeFormatUtils;

public class TimerTextView extends View implements Choreographer.FrameCallback {


    private static final String TAG = "TimerTextView";
    /**
     * Each of the ten digits is measured by getMaxWidthNum to find the widest glyph.
     */
    private static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private int textColor;
    private int textSize;

    private String text;

    private Context context;
    private Choreographer choreographer;
    private float textBaseline;
    private float textHeight;

    /**
     * maxTextWidth is the width of the placeholder with the widest digit in every slot; it is both
     * the measured width and the basis of centerX.
     */
    private float maxTextWidth;
    private float maxDigitWidth;
    private float colonWidth;

    /**
     * Added to the glyph bounds height in updateTextMetrics; a different dimension is used when
     * the default locale language is "my".
     */
    private float verticalPadding;

    private boolean started = false;
    private boolean refreshEnabled = true;

    private Paint paint;

    /**
     * elapsedRealtime of the last time the countdown was folded into remainingTime; 0 means not
     * running, which pause checks before deducting anything.
     */
    private long lastRefreshTime;

    private long totalTime;

    private long remainingTime;

    /**
     * doFrame divides by this value, so setTime has to set it before the first frame runs.
     */
    private long refreshInterval;

    /**
     * The sub-second remainder used as a shorter first step, so later updates land on whole
     * seconds; for 5300 ms remaining the first update comes after about 300 ms and the rest about
     * every 1000 ms.
     */
    private long firstFrameInterval;

    private int centerX;
    private int centerY;
    private TimerTimeView.TimeUpListener timeUpListener;
    private AutoAnnounceDelegate accessibilityDelegate;

    public TimerTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes
                (attrs, R.styleable.TimerTimeView, defStyleAttr, 0);
        textColor = a.getColor(R.styleable.TimerTimeView_timerTextColor,
                AccentColors.getTextColorPrimary(context));
        // The fallback 14 is in pixels, because getDimensionPixelSize returns its default
        // unchanged.
        textSize = a.getDimensionPixelSize(R.styleable.TimerTimeView_timerTextSize,14);
        verticalPadding = "my".equals(Locale.getDefault().getLanguage()) ? context.getResources().getDimension(R.dimen.timer_text_view_padding_for_my_language)
                : context.getResources().getDimension(R.dimen.timer_text_view_padding);
        a.recycle();

        // initPaint reads textColor and textSize set above, and updateTextMetrics needs the paint,
        // so this order must hold.
        initPaint();
        updateTextMetrics();

        // The delegate only auto-announces while started is true, and it is cancelled whenever the
        // count hits zero.
        accessibilityDelegate = new AutoAnnounceDelegate(new AnnounceTarget() {
            @Override
            public String getAnnounceText() {
                return TimerTextView.this.getAnnounceContent();
            }
            @Override
            public boolean isAutoAnnounceEnabled() {
                return started;
            }
            @Override
            public View getView() {
                return TimerTextView.this;
            }
        });
        setAccessibilityDelegate(accessibilityDelegate);
    }

    /**
     * Recomputes every width and height the layout and drawText depend on; text ends up holding
     * the widest digit.
     */
    private void updateTextMetrics() {
        text = getMaxWidthNum();

        String testHMSText = buildPlaceholderText(text);// place holder
        maxTextWidth = LockScreenUtils.getCharacterWidth(testHMSText, paint);
        maxDigitWidth = LockScreenUtils.getCharacterWidth(text, paint);
        colonWidth = LockScreenUtils.getCharacterWidth(":", paint);
        // Half the ascent-plus-descent span, used as the y offset from the centre so glyphs sit
        // vertically centred; with ascent -30 and descent 8 it gives |(-22)/2| = 11.
        textBaseline = Math.abs((paint.descent() + paint.ascent()) / 2);

        Rect textBound = new Rect();
        paint.getTextBounds(testHMSText, 0, testHMSText.length(), textBound);
        // Height is the glyph bounds of the placeholder plus the locale padding, so onMeasure does
        // not depend on the digits being shown.
        textHeight = Math.abs(textBound.bottom - textBound.top) + verticalPadding;
    }

    private void ensureChoreographer() {
        if (choreographer == null) {
            choreographer = Choreographer.getInstance();
        }
    }

    /**
     * Each character is drawn centred in its own slot; the step between centres is half the
     * current slot plus half the next, so with digit width 20 and colon width 8 a digit-to-colon
     * step is 10 + 4 = 14.
     */
    private void drawText(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        String hmsText = TimeFormatUtils.formatHmsSeconds(remainingTime);
        // Coordinates are relative to the translated centre; the first centre sits half a digit in
        // from the left edge of the box.
        float startX = -maxTextWidth / 2 + maxDigitWidth / 2;
        float startY = textBaseline;
        int length = hmsText.length();
        for (int i = 0; i < length; i++) {
            char digit = hmsText.charAt(i);
            canvas.drawText(String.valueOf(digit), startX, startY, paint);
            if (i < length - 1) {
                startX += (":".equals(String.valueOf(digit)) ? colonWidth : maxDigitWidth) / 2 +
                        (":".equals(String.valueOf(hmsText.charAt(i + 1))) ? colonWidth : maxDigitWidth) / 2;
            }
        }
        canvas.restore();
    }
    /**
     * Every '0' in the pattern is replaced by the given string, giving a same-shaped string built
     * from that digit.
     */
    private String buildPlaceholderText(String text) {
        return "00:00:00".replace("0", text);
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setFontFeatureSettings("ss12");
        paint.setTypeface(FontUtils.getVariableTypeface(context, 650
                , 300, (int) paint.getTextSize(), Typeface.DEFAULT_BOLD));
    }

    /**
     * Measures the formatted form of each digit and returns the plain digit string with the
     * largest width; on a tie the earlier digit is kept.
     */
    @SuppressLint("SecDev_Quality_DR_6")
    private String getMaxWidthNum() {
        String maxWidth = DIGITS[0];
        float maxWidthValue = 0f;
        for (String digit : DIGITS) {
            float width = LockScreenUtils.getCharacterWidth(AlarmUtils.formatNumber(Integer.parseInt(digit)), paint);
            if (width > maxWidthValue) {
                maxWidth = digit;
                maxWidthValue = width;
            }
        }
        return maxWidth;
    }

    /**
     * Posts only while started and refreshEnabled both hold; since doFrame calls this again, the
     * chain continues one frame at a time until one is false.
     */
    private void scheduleFrame() {
        ensureChoreographer();
        if (started && refreshEnabled) {
            choreographer.postFrameCallback(this);
        }
    }

    /**
     * The zero check uses the full delta before the step check, so time-up fires on the first
     * frame past zero even between refreshes.
     */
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
        // With a 1000 ms step a delta of 999 gives 0 and nothing changes, while 1016 subtracts
        // 1016 ms and redraws.
        if (delta / refreshInterval >= 1) {
            firstFrameInterval = 0;
            remainingTime -= delta;
            lastRefreshTime = currentTime;
            invalidate();
        }

    }

    /**
     * A lastRefreshTime of 0 means the count is already paused or never started, so no time is
     * deducted twice.
     */
    public void pause() {
        LogUtils.logDebug(TAG, "pause mLastRefreshTime:" + lastRefreshTime +
                " currentTime:" + SystemClock.elapsedRealtime() + " mRemainingTime:" + remainingTime);
        started = false;
        stopFrameCallback();
        if (lastRefreshTime != 0) {
            long currentTime = SystemClock.elapsedRealtime();
            long elapsedTime = currentTime - lastRefreshTime;
            remainingTime -= elapsedTime;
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

    public String getAnnounceContent() {
        // Rounds up to whole seconds: 61200 ms becomes 62000, giving 0 hours, 1 minute and 2
        // seconds; zero parts are left out of the announcement.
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

    public void stopFrameCallback() {
        ensureChoreographer();
        choreographer.removeFrameCallback(this);
    }

    /**
     * Clears the running state and the remaining time but leaves totalTime, so start is still
     * allowed afterwards.
     */
    public void reset() {
        started = false;
        stopFrameCallback();
        lastRefreshTime = 0;
        remainingTime = 0;
        invalidate();
    }

    public void start() {
        // A negative totalTime makes start do nothing.
        if (totalTime < 0) {
            return;
        }
        started = true;
        lastRefreshTime = SystemClock.elapsedRealtime();
        firstFrameInterval = remainingTime % 1000;
        LogUtils.logDebug(TAG, "start mLastRefreshTime:" +
                lastRefreshTime + "mFirstFrameInterval:" + firstFrameInterval +
                " mRemainingTime:" + remainingTime);
        scheduleFrame();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the size always comes from the precomputed text width and
        // height.
        setMeasuredDimension((int) maxTextWidth, (int) textHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The horizontal centre comes from the text width, not from w, so the text stays
        // left-anchored if the view is laid out wider.
        centerX = (int) (maxTextWidth / 2);
        centerY = h / 2;
    }

    /**
     * Stops ticking and shows the given time; the redraw is queued through post rather than
     * invalidated directly.
     */
    public void setCurrentTime(long time) {
        LogUtils.logDebug(TAG, "setCurrentTime:" + time);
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
     * Disabling only removes the callback, while started and lastRefreshTime are kept, so
     * re-enabling folds all the hidden time in at once and may end the count right away.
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


    /**
     * The width metrics are remeasured because every slot width depends on the text size, and a
     * relayout is requested because the view's size and centre come from them.
     */
    public void setTextSize(float size) {
        if (paint != null) {
            paint.setTextSize(size);
            updateTextMetrics();
            requestLayout();
            invalidate();
        }
    }

    /**
     * The typeface changes glyph widths, so metrics are redone and a relayout is requested.
     */
    public void setTextType(int weight) {
        if (paint != null) {
            paint.setTypeface(FontUtils.getWeightTypeface(context, weight,
                    (int) paint.getTextSize(), Typeface.DEFAULT));
            updateTextMetrics();
            requestLayout();
            invalidate();
        }
    }

    /**
     * The refresh step is fixed at one second here, unlike the scaled step in TimerTimeView.
     */
    public void setTime(long time) {
        totalTime = time;
        remainingTime = time;
        refreshInterval = 1000;
        LogUtils.logDebug(TAG, "time:" + time + " mRefreshInterval: " + refreshInterval +
                        " refreshRate:" + 1000 / (float) refreshInterval);
    }

    public void setTimeUpListener(TimerTimeView.TimeUpListener timeUpListener) {
        this.timeUpListener = timeUpListener;
    }

}
